// Stand-in for the image Compressor library (id.zelory:compressor, 1.0.x Builder API), which no
// registry serves: only the members the app calls. It really scales the picture down to the
// maximum width and re-encodes it as JPEG into the app's cache folder.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {
    private final Context context;
    private float maxWidth = 612;

    private Compressor(Context context) {
        this.context = context;
    }

    /** Returns a JPEG copy of the picture, no wider than the maximum width. */
    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // Only width is limited here, and the EXIF orientation is ignored. The library also caps
        // height, at 816 by default, and rotates the picture by its EXIF orientation.
        if (bitmap.getWidth() > maxWidth) {
            int height = Math.round(bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, Math.max(height, 1), true);
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        File out = new File(dir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public static class Builder {
        private final Compressor compressor;

        public Builder(Context context) {
            compressor = new Compressor(context);
        }

        public Builder setMaxWidth(float maxWidth) {
            compressor.maxWidth = maxWidth;
            return this;
        }

        public Compressor build() {
            return compressor;
        }
    }
}
