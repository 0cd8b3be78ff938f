/*
 * Creates a folder on shared external storage and has native code download a file into it. The two
 * native libraries load once, when the class is initialized and before any instance exists, so
 * downloadFile is linked by the time onCreate runs. The folder step runs at creation if the
 * storage grant is held, or later once the grant arrives.
 */
package com.belledor.downloadmanager.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belledor.downloadmanager.R;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    private final String TAG = MainActivity.class.getName();

    /**
     * Request code linking this activity's storage request to its onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 101;

    static {
        System.loadLibrary("native-lib");
        System.loadLibrary("download_manager");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (checkForPermission()) createDirectory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createDirectory();
        }
    }

    private boolean checkForPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    private void createDirectory() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Lazy Panda Studio";
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                Toast.makeText(this, "Directory could not created", Toast.LENGTH_SHORT).show();
                // On failure, nothing is scanned or downloaded.
                return;
            }
        }

        // The trailing slash stays in the destination handed to downloadFile.
        String path = file.getPath() + "/";

        String[] allFiles = {path};

        // Asks the media scanner to index the folder path. Null MIME types mean the types are
        // inferred, and the null callback means no completion is reported.
        MediaScannerConnection.scanFile(
                this,
                allFiles,
                null,
                null);

        // The address is the "download_url" setting, this file by default.
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("download_url",
                "http://www.slj.com/wp-content/uploads/2012/08/SLJ_Fuse8_Top100_Novels.pdf");
        downloadFile(url, path);
    }


    /**
     * Implemented in one of the native libraries loaded above; it receives the address and the
     * slash-ended folder path.
     */
    public native void downloadFile(String url, String destinationFolder);

}
