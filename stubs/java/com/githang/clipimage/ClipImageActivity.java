// Stand-in for ClipImageView's ClipImageActivity (com.githang.clipimage): without the interactive crop screen, it
// crops the input image file to the requested aspect ratio about its centre, writes it to the output path (JPEG,
// or PNG for a .png path) and finishes with RESULT_OK and the output file's URI as data (RESULT_CANCELED when the
// input cannot be read or the output cannot be written). It must be declared in the app manifest.
package com.githang.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ClipImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    public static ClipOptions prepare() {
        return new ClipOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String input = intent.getStringExtra("inputPath"), output = intent.getStringExtra("outputPath");
        int aspectX = Math.max(intent.getIntExtra("aspectX", 1), 1), aspectY = Math.max(intent.getIntExtra("aspectY", 1), 1);
        File out = output == null ? null : new File(output);
        setResult(out != null && clip(input, out, aspectX, aspectY) ? RESULT_OK : RESULT_CANCELED,
                out == null ? null : new Intent().setData(Uri.fromFile(out)));
        finish();
    }

    private static boolean clip(String input, File out, int aspectX, int aspectY) {
        if (input == null) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(input, options);
        if (source == null) return false;
        int width = source.getWidth(), height = source.getHeight();
        int cropWidth = width, cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        Bitmap clipped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(cropWidth, 1), Math.max(cropHeight, 1));
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        boolean png = out.getName().toLowerCase().endsWith(".png");
        try (OutputStream stream = new FileOutputStream(out)) {
            return clipped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            return false;
        }
    }

    public static class ClipOptions {
        private int aspectX = 1, aspectY = 1;
        private String inputPath, outputPath;

        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipOptions inputPath(String path) {
            inputPath = path;
            return this;
        }

        public ClipOptions outputPath(String path) {
            outputPath = path;
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClipImageActivity.class)
                    .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                    .putExtra("inputPath", inputPath).putExtra("outputPath", outputPath);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
