/*
 * Scans a station QR code to start a rental. The camera is opened in onResume and released in
 * onPause, and each preview frame goes to onPreviewFrame, which decodes it and passes any text to
 * gotoRent. gotoRent parses a station number and an optional dock number, turns decoding off so
 * later frames are skipped, and asks the gateway for the station's status on an io thread. On
 * success it builds a Site from the reply and opens RentBikeActivity; on a non-zero retcode or an
 * error it shows a message and turns decoding back on.
 */
package com.belvonix.bike.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.fenrara.Bike;
import com.syrotro.eap.util.QRCodeUtils;
import com.belvonix.bike.R;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Site;
import com.meldaza.webapi.bikemt.v1.RetStationStatus;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 扫码租车：打开相机，逐帧解码预览画面，读到网点二维码（"网点编号"或"网点编号,车桩号"）后
 * 按网点状态打开该网点的租车界面
 */
public class CaptureActivity extends BaseActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The camera is non-null only between onResume and onPause.
     */
    private Camera camera;
    // 查询网点期间不再解码
    private boolean decoding = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // set after it, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_capture);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        // This calls the override below, so it also sets the back text and the title and hides the
        // right button. Only the left button reacts, by closing this screen.
        initTitle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.title_left)
                    ActivityController.removeActivity(CaptureActivity.this);
            }
        });
        ((SurfaceView) findViewById(R.id.preview_sv)).getHolder().addCallback(this);
    }

    @Override
    protected void initTitle(View.OnClickListener click) {
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_name.setText(R.string.scan_title);
        title_right.setVisibility(View.GONE);
    }

    // 打开相机开始预览，预览帧交给onPreviewFrame
    @Override
    protected void onResume() {
        super.onResume();
        // The preview surface is attached in surfaceCreated, but only if the camera is already
        // open at that moment.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // The callback is cleared before release so that no frame reaches onPreviewFrame after the
        // camera is gone.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (camera != null)
                camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            ShowToast(R.string.error);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!decoding) return;
        // The preview size is read on each frame because the raw buffer carries no dimensions of
        // its own.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = QRCodeUtils.decode(data, size.width, size.height);
        // A null result means no code was found in this frame, so the next frame is tried.
        if (text != null)
            gotoRent(text);
    }

    // 二维码内容：网点编号[,车桩号]
    private void gotoRent(String text) {
        // For example, " 12,003 " gives ["12","003"], and "12" gives a single element.
        String[] codes = text.trim().split(",");
        final String station, park;
        try {
            // More than two parts is sent to the same catch as a non-numeric part.
            if (codes.length > 2) throw new NumberFormatException(text);
            // Parsing and printing again strips leading zeros, so "0012" becomes "12". An empty or
            // non-numeric part throws and ends in the catch.
            station = String.valueOf(Integer.parseInt(codes[0].trim()));
            // 车桩号不补零，与租车界面的车桩序号一致
            park = codes.length > 1 ? String.valueOf(Integer.parseInt(codes[1].trim())) : null;
        } catch (NumberFormatException e) {
            // Decoding stays on here, so the next frame is scanned again.
            ShowToast(R.string.scan_invalid);
            return;
        }
        // Cleared before the query so that frames arriving during it are ignored. Each failure
        // path below sets it back to true.
        decoding = false;
        // The request runs on an io thread and the reply arrives on the main thread, where the
        // toasts and startActivity below must run.
        Bike.GwManager().getStationStatus(station)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetStationStatus>() {
                    @Override
                    public void call(RetStationStatus status) {
                        // Any retcode other than "0" is treated as a failure: the retmsg is shown
                        // and scanning resumes.
                        if (!"0".equals(status.getRetcode())) {
                            ShowToast(status.getRetmsg());
                            decoding = true;
                            return;
                        }
                        // The reply gives its numbers as strings, and they are parsed into the
                        // Site's int and double fields here.
                        Site site = new Site();
                        site.setLat(Double.valueOf(status.getLat()));
                        site.setLon(Double.valueOf(status.getLon()));
                        site.setName(status.getName());
                        site.setNumber(Integer.valueOf(status.getNumber()));
                        site.setRentcount(Integer.valueOf(status.getRentcount()));
                        site.setRestorecount(Integer.valueOf(status.getRestorecount()));
                        site.setStatus(Integer.valueOf(status.getStatus()));
                        site.setTotalcount(Integer.valueOf(status.getTotalcount()));
                        site.setUpdatetime(status.getUpdatetime());
                        site.setAddress(status.getAddress());
                        Bundle bundle = new Bundle();
                        // Site is Serializable, so the whole station travels in the Bundle under
                        // the key "site".
                        bundle.putSerializable("site", site);
                        Intent intent = new Intent(CaptureActivity.this, RentBikeActivity.class);
                        intent.putExtras(bundle);
                        // The "park" extra is added only when the code had a second part.
                        if (park != null)
                            intent.putExtra("park", park);
                        startActivity(intent);
                        // Closing the scanner here removes it from the back stack.
                        ActivityController.removeActivity(CaptureActivity.this);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a request error the generic error message is shown and scanning
                        // resumes.
                        ShowToast(R.string.error);
                        decoding = true;
                    }
                });
    }
}
