/*
 * Handles the photo-source dialog: item 0 opens the camera and item 1 the gallery, both started
 * from the customer-service fragment so its activity-result handler gets the outcome. Nothing
 * starts when checkStorageMounted returns false.
 */
package com.torsatro.qcfx.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;

import java.io.File;

public class PhotoPickerClickListener implements DialogInterface.OnClickListener {
    public final CustomerServiceFragment fragment;

    public PhotoPickerClickListener(CustomerServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                if (fragment.checkStorageMounted()) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name comes from the current time in milliseconds and is stored on the
                    // fragment before launch, so the result handler can find the photo under
                    // dcimPath.
                    fragment.photoFileName = System.currentTimeMillis() + ".png";
                    File dcimDir = new File(CustomerServiceFragment.dcimPath);
                    // The folder is created if absent so the EXTRA_OUTPUT path points into an
                    // existing directory.
                    if (!dcimDir.exists()) {
                        dcimDir.mkdirs();
                    }
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CustomerServiceFragment.dcimPath, fragment.photoFileName)));
                    // Request code 1 marks a camera result and 2 below marks a gallery pick.
                    fragment.startActivityForResult(takePhotoIntent, 1);
                }

                break;
            }
            case 1: {
                if (fragment.checkStorageMounted()) {
                    Intent choosePhotoIntent = new Intent();
                    choosePhotoIntent.setType("image/*");
                    choosePhotoIntent.setAction(Intent.ACTION_PICK);
                    choosePhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    fragment.startActivityForResult(choosePhotoIntent, 2);
                }
                break;
            }
            default:
                break;
        }
    }
}
