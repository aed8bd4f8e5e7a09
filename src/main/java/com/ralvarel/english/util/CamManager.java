/*
 * Uses the flash of the first camera that has one as a torch, through a single shared instance,
 * and keeps isFlashOn in step with both its own calls and torch changes made elsewhere, which the
 * torch callback reports.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lantatix.util.LogUtil;

/**
 * The camera flash as a torch (the notification bar's flash button).
 */
public class CamManager {
    private static CamManager instance = null;

    private final CameraManager cameraManager;
    private final String cameraId;
    private boolean isFlashOn = false;

    private CamManager(CameraManager cameraManager, String cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        // The torch can also be switched elsewhere (quick settings); its state is followed here.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean enabled) {
                // The callback reports every camera, so only changes to the chosen one are kept.
                if (id.equals(CamManager.this.cameraId)) {
                    isFlashOn = enabled;
                }
            }
        }, null);
    }

    /**
     * Null when the device has no camera with a flash.
     */
    public static synchronized CamManager getInstance(Context context) {
        // While no flash camera has been found, instance stays null and each call searches again.
        if (instance == null) {
            try {
                CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                for (String id : manager.getCameraIdList()) {
                    // FLASH_INFO_AVAILABLE can be absent, and Boolean.TRUE.equals treats that null
                    // as no flash.
                    if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        instance = new CamManager(manager, id);
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        return instance;
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    public void turnFlash(boolean on) {
        try {
            cameraManager.setTorchMode(cameraId, on);
            // Set only after setTorchMode returned; on an exception the earlier state stays.
            isFlashOn = on;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
