package com.lornero.videostatus.util;

/** Posted after a status image was saved, so the status saver's image lists reload. */
public class ImageNotifyEvent {
}
