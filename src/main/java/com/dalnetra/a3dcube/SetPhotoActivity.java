/*
 * Lets the user fill six boxes with photos kept as box1.jpg to box6.jpg in a PhotoCube/Photo
 * folder on external storage. onCreate shows any saved files in six image views. If
 * PhotoApp.pendingLoad and sourceType 1 are set, it also saves PhotoApp.sharedBitmap into the box
 * given by PhotoApp.selectedBox. A tap on a change button records that box index, then opens the
 * gallery picker, asking for read-storage permission first where needed. onActivityResult saves
 * and shows a bitmap returned in the result extras. For a gallery pick it loads the chosen image
 * into PhotoApp.sharedBitmap and hands over to CropActivity.
 */
package com.dalnetra.a3dcube;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by saveBitmap calls, so it holds the stream of the most recent save.
     */
    private FileOutputStream outStream;
    /**
     * Points to the same folder as photoDirPath: the File form is used for writing, the string
     * form as a prefix for reading.
     */
    private File photoDir;
    private String photoDirPath;
    private Point screenSize;
    private SharedPreferences prefs;
    private String framePath;
    public static boolean firstRun = true;
    /**
     * Set from the gallery result's data URI before the image is loaded from it.
     */
    public static Uri pickedUri;
    /**
     * Picks which box onActivityResult fills from the "data" extra. Only values 1 to 6 match a
     * case; any other value skips both the save and the display.
     */
    private int boxIndex;
    private ImageView changeBtn1, changeBtn2, changeBtn3, changeBtn4, changeBtn5, changeBtn6;
    private ImageView backImage1, backImage2, backImage3, backImage4, backImage5, backImage6;

    /**
     * Display.getSize is missing on old platforms, so the NoSuchMethodError is caught and the
     * older getWidth and getHeight calls fill the point instead; the lint check is suppressed
     * because this catch covers it.
     */
    @SuppressLint("NewApi")
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;

    }

    /**
     * Must run after setContentView, since findViewById looks in the inflated layout. Each change
     * button gets this activity as click listener; the back images only display pictures.
     */
    private void bindViews() {
        changeBtn1=findViewById(R.id.btn_change1);
        changeBtn1.setOnClickListener(this);

        backImage1=findViewById(R.id.img_back1);

        changeBtn2=findViewById(R.id.btn_change2);
        changeBtn2.setOnClickListener(this);

        backImage2=findViewById(R.id.img_back2);

        changeBtn3=findViewById(R.id.btn_change3);
        changeBtn3.setOnClickListener(this);

        backImage3=findViewById(R.id.img_back3);

        changeBtn4=findViewById(R.id.btn_change4);
        changeBtn4.setOnClickListener(this);

        backImage4=findViewById(R.id.img_back4);

        changeBtn5=findViewById(R.id.btn_change5);
        changeBtn5.setOnClickListener(this);

        backImage5=findViewById(R.id.img_back5);

        changeBtn6=findViewById(R.id.btn_change6);
        changeBtn6.setOnClickListener(this);

        backImage6=findViewById(R.id.img_back6);

    }

    /**
     * Request code 2 is the value onActivityResult checks to start the crop hand-over.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into photoDir, replacing any file of the same
     * name. Errors are only printed, so a failed save leaves the on-screen image updated but the
     * file unchanged. The close in finally repeats the close after a successful write, and its
     * error is ignored.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) {
        Log.e("imag", fileName);
        try {

            outStream = new FileOutputStream(new File(photoDir, fileName));


            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results return here, so neither the extras path nor the gallery path
        // runs.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {

            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // The bitmap under "data" goes to the box chosen by boxIndex. For example,
                // boxIndex 3 writes box3.jpg and shows it in backImage3.
                Bitmap d = extras.getParcelable("data");
                switch (boxIndex) {
                    case 1:
                        saveBitmap(d, "box1.jpg");
                        backImage1.setImageBitmap(d);
                        break;
                    case 2:
                        saveBitmap(d, "box2.jpg");
                        backImage2.setImageBitmap(d);
                        break;
                    case 3:
                        saveBitmap(d, "box3.jpg");
                        backImage3.setImageBitmap(d);
                        break;
                    case 4:
                        saveBitmap(d, "box4.jpg");
                        backImage4.setImageBitmap(d);
                        break;
                    case 5:
                        saveBitmap(d, "box5.jpg");
                        backImage5.setImageBitmap(d);
                        break;
                    case 6:
                        saveBitmap(d, "box6.jpg");
                        backImage6.setImageBitmap(d);
                        break;
                }
                // For request code 111 this screen closes right after the save and reports
                // RESULT_OK to its caller.
                if (requestCode == 111) {
                    this.setResult(RESULT_OK);
                    finish();
                }

            }

            // Runs for every OK result that reaches here, even without extras. commit writes the
            // preference synchronously before going on.
            SharedPreferences.Editor edtr = prefs.edit();
            edtr.putString("boxchange", "true");
            edtr.commit();


        } catch (Exception e) {

            // Any exception in the block above shows this same message, whatever its cause.
            // Execution then goes on to the request-code-2 check below.
            Toast.makeText(this, "Can not find image crop app",
                    Toast.LENGTH_LONG).show();

        }

        // A gallery pick hands the image to CropActivity through PhotoApp.sharedBitmap, then this
        // screen closes. If loading fails, this screen stays and the crop screen is not opened.
        if (requestCode == 2) {


            pickedUri = intent.getData();
            try {
                // MediaStore's getBitmap decodes the full-size image from the URI on this thread.
                PhotoApp.sharedBitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), pickedUri);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Intent intnt = new Intent(this, CropActivity.class);
            // onActivityResult here has no branch for request code 115.
            startActivityForResult(intnt, 115);

            this.finish();

        }

    }

    /**
     * Back reports RESULT_OK to the caller before closing.
     */
    @Override
    public void onBackPressed() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * A change button stores its box number, 1 to 6, in PhotoApp.selectedBox, where onCreate reads
     * it later. The permission check below then runs for the clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_change1:
                PhotoApp.selectedBox=1;
                break;

            case R.id.btn_change2:
                PhotoApp.selectedBox=2;
                break;

            case R.id.btn_change3:
                PhotoApp.selectedBox=3;
                break;

            case R.id.btn_change4:
                PhotoApp.selectedBox=4;
                break;

            case R.id.btn_change5:
                PhotoApp.selectedBox=5;
                break;

            case R.id.btn_change6:
                PhotoApp.selectedBox=6;
                break;
        }

        // From API 23 on, read access to external storage is a runtime permission. If it is
        // already granted the picker opens now; otherwise it is requested with code 1, and
        // onRequestPermissionsResult continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED ) {            //Permission  has been granted.

                pickImage();

            }

            else if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }

        } else { //permission is automatically granted on sdk<23 upon installation
            pickImage();
        }
    }

    /**
     * Order matters here: the layout must be set before bindViews, and prefs must be loaded before
     * the pending-load block writes to them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo);
        screenSize = getScreenSize();
        prefs = getSharedPreferences("PhotoFrame", MODE_PRIVATE);
        bindViews();


        photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCube/Photo/");
        photoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCube/Photo/";

        String path1 = photoDirPath + "box1.jpg";
        String path2 = photoDirPath + "box2.jpg";
        String path3 = photoDirPath + "box3.jpg";
        String path4 = photoDirPath + "box4.jpg";
        String path5 = photoDirPath + "box5.jpg";
        String path6 = photoDirPath + "box6.jpg";

        // decodeFile returns null when a file is absent or cannot be decoded, so a box with
        // nothing saved shows no image.
        Bitmap bmp1 = BitmapFactory.decodeFile(path1);
        Bitmap bmp2 = BitmapFactory.decodeFile(path2);
        Bitmap bmp3 = BitmapFactory.decodeFile(path3);
        Bitmap bmp4 = BitmapFactory.decodeFile(path4);
        Bitmap bmp5 = BitmapFactory.decodeFile(path5);
        Bitmap bmp6 = BitmapFactory.decodeFile(path6);

        backImage1.setImageBitmap(bmp1);
        backImage2.setImageBitmap(bmp2);
        backImage3.setImageBitmap(bmp3);
        backImage4.setImageBitmap(bmp4);
        backImage5.setImageBitmap(bmp5);
        backImage6.setImageBitmap(bmp6);

        // Apply a bitmap handed over through PhotoApp to the selected box
        try {
            // With sourceType 1 the shared bitmap is saved to the selected box's file and shown
            // there. The "boxchange" flag is then set, and pendingLoad is cleared so the hand-over
            // is applied once. With any other sourceType, pendingLoad stays set and only framePath
            // may be read from the extras. Any exception in this block is swallowed without
            // notice.
            if (PhotoApp.pendingLoad == true) {
                if (PhotoApp.sourceType == 1) {
                    switch (PhotoApp.selectedBox) {
                        case 1:
                            saveBitmap(PhotoApp.sharedBitmap, "box1.jpg");
                            backImage1.setImageBitmap(PhotoApp.sharedBitmap);
                            break;

                        case 2:
                            saveBitmap(PhotoApp.sharedBitmap, "box2.jpg");
                            backImage2.setImageBitmap(PhotoApp.sharedBitmap);
                            break;

                        case 3:
                            saveBitmap(PhotoApp.sharedBitmap, "box3.jpg");
                            backImage3.setImageBitmap(PhotoApp.sharedBitmap);
                            break;

                        case 4:
                            saveBitmap(PhotoApp.sharedBitmap, "box4.jpg");
                            backImage4.setImageBitmap(PhotoApp.sharedBitmap);
                            break;

                        case 5:
                            saveBitmap(PhotoApp.sharedBitmap, "box5.jpg");
                            backImage5.setImageBitmap(PhotoApp.sharedBitmap);
                            break;

                        case 6:
                            saveBitmap(PhotoApp.sharedBitmap, "box6.jpg");
                            backImage6.setImageBitmap(PhotoApp.sharedBitmap);
                            break;
                    }


                    SharedPreferences.Editor edtr = prefs.edit();
                    edtr.putString("boxchange", "true");
                    edtr.commit();

                    PhotoApp.pendingLoad = false;
                }

                else {
                    Bundle options = getIntent().getExtras();
                    if (options != null && options.containsKey("frame")) {
                        framePath = options.getString("path");
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Request code 1 matches the one used in onClick, and a grant goes straight on to the picker
     * the user asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SetPhotoActivity","Permission callback called-------");
        switch (requestCode) {
            case 1: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    pickImage();
                }
                else
                {
                    // On denial the permission is requested again while it is still not granted and
                    // the system would still ask the user, not after a denial for good.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }
                }
            }
            // Other request codes fall through without action.
            break;
        }
    }
}
