/*
 * Asks at launch for storage permission and then camera permission, in that order. Once both are
 * held, it moves on to UserGate.openHomeOrLogin and finishes; a denial of either shows a toast and
 * finishes. Request code 0 is the storage step and 1 is the camera step. When storage is already
 * granted, requestStoragePermission calls onRequestPermissionsResult itself with a granted result,
 * so both paths share the camera check.
 */
package com.tc.shuicheng.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.UserGate;

public class MainActivity extends AppCompatActivity {

    private void requestStoragePermission() {
        int permission_granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_granted != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            // Storage is held already: go on to the camera check as after a grant.
            onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The same camera step runs whether storage was just granted or was already
                    // held.
                    int permission_granted = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA);
                    if (permission_granted != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    } else {
                        // With both permissions held, control passes to UserGate, and finish
                        // removes this screen so that back does not return to it.
                        UserGate.openHomeOrLogin(this);
                        finish();
                    }
                } else {
                    // Denying either permission, or a cancelled request (no results), shows this
                    // toast and closes the activity.
                    Toast.makeText(this, "需要开通读写权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Reached only after storage was granted, because request code 1 is sent only from
            // case 0.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UserGate.openHomeOrLogin(this);
                    finish();
                } else {
                    Toast.makeText(this, "需要开通读写权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
