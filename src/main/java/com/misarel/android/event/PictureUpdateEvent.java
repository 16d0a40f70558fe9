package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.medical.UploadPictureBitMap;

/**
 * Posted when an edited picture was uploaded: the picture and its slot in the list.
 */
public class PictureUpdateEvent {

    private UploadPictureBitMap pictureBitMap;
    private int position;

    public PictureUpdateEvent(UploadPictureBitMap pictureBitMap, int position) {
        this.pictureBitMap = pictureBitMap;
        this.position = position;
    }

    public UploadPictureBitMap getPictureBitMap() {
        return pictureBitMap;
    }

    public int getPosition() {
        return position;
    }
}
