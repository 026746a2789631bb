// Replacement of SmartMediaPicker (no registry serves it): what the picker opens.
package me.bzcoder.mediapicker.config;

public enum MediaPickerEnum {
    /** the camera app: takes a photo, or records a video when only videos may be chosen */
    CAMERA,
    /** Android's own file picker for images, or for videos when only videos may be chosen */
    PHOTO_PICKER
}
