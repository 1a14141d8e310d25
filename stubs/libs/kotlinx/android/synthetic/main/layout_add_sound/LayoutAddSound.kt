/*
 * Stand-in for the Kotlin Android Extensions synthetic views of layout_add_sound
 * (kotlinx.android.synthetic.main.layout_add_sound): the views of that layout as properties of a
 * fragment showing it, typed as the platform types LayoutAddSoundViews returns.
 */
package kotlinx.android.synthetic.main.layout_add_sound

import androidx.fragment.app.Fragment

val Fragment.btnPlayPause get() = LayoutAddSoundViews.btnPlayPause(this)
val Fragment.tvCategory get() = LayoutAddSoundViews.tvCategory(this)
val Fragment.btnAdd get() = LayoutAddSoundViews.btnAdd(this)
val Fragment.ivClose get() = LayoutAddSoundViews.ivClose(this)
val Fragment.edtDesc get() = LayoutAddSoundViews.edtDesc(this)
val Fragment.progress get() = LayoutAddSoundViews.progress(this)
