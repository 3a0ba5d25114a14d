/*
 * Scans a QR code with the camera and uses the code's parameters to request water from a device.
 * onCreate binds the views, registers this screen as the scan delegate and asks for the camera
 * permission when it is missing. onStart and onStop start and stop the camera and scanning, and a
 * granted permission starts them again. A successful scan is parsed into a parameter map and
 * checked, then sent as a getWater call whose reply closes the screen.
 */
package com.tc.shuicheng.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.ToastUtils;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.BaseModel;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRCodeActivity extends Activity implements QRCodeView.Delegate {

    /**
     * Filled by ButterKnife.bind in onCreate; every lifecycle callback below uses it, so they rely
     * on onCreate having run first.
     */
    @BindView(R.id.zxingview)
    QRCodeView mQRCodeView;

    @BindView(R.id.toolBar)
    Toolbar toolbar;

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.d("qrcode",result);
        // The scanned text is turned into a key-value map, and only the device_id and can_service
        // keys are read from it.
        Map<String,String> map = NetWorkHelper.URLRequest(result);
        String deviceId = map.get("device_id");
        String canService = map.get("can_service");
        // A missing can_service does not block the request; only a present value other than "1"
        // does. For example, "0" shows the toast and closes the screen without any network call.
        if (canService != null && !"1".equals(canService)){
            ToastUtils.showToast(R.string.device_can_not_service);
            finish();
            return;
        }

        if (deviceId != null){
            // Both callbacks dismiss this dialog and finish. An HTTP error status reaches
            // onFailure, so only a served reply shows the success toast.
            LoadingDialogManager.show(this,getResources().getString(R.string.geting_water));
            NetWorkHelper.getApi().getWater(deviceId).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    LoadingDialogManager.dismiss();
                    ToastUtils.showToast(R.string.QRcodeSuccess);
                    finish();
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    LoadingDialogManager.dismiss();
                    ToastUtils.showToast(t.getMessage());
                    finish();
                }
            });
        }else {
            // Without device_id the screen is not finished here; it stays open showing the error
            // toast.
            ToastUtils.showToast(R.string.QRcodeError);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        mQRCodeView.setDelegate(this);

        toolbar.setTitle(getString(R.string.qrcode_drink));
        toolbar.setNavigationIcon(R.drawable.nav_ico_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On first launch onStart still runs after this request and issues the camera calls before
        // the user answers; the grant path below repeats them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 1 is handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the scan view before the Activity's own teardown.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same sequence as onStart: camera, scan frame, QR style, then scanning.
                    mQRCodeView.startCamera();
                    mQRCodeView.showScanRect();
                    mQRCodeView.changeToScanQRCodeStyle();
                    mQRCodeView.startSpot();
                } else {
                    // A denied or cancelled request closes the screen, since scanning needs the
                    // camera.
                    Toast.makeText(this,"需要开通读写权限",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.changeToScanQRCodeStyle();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // Scanning is stopped before the camera, the reverse of the start order in onStart.
        mQRCodeView.stopSpot();
        mQRCodeView.stopCamera();
        super.onStop();
    }
}
