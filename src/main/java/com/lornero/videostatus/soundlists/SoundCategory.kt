package com.lornero.videostatus.soundlists

/** A sound section of the server (get_sound_section): the category a new sound is filed under. */
data class SoundCategory(val id: Int, val name: String)
