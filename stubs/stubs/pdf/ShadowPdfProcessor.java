// Stand-in for Android's native PDF library under Robolectric: a shadow of android.graphics.pdf.PdfProcessor,
// through which PdfRenderer and its Page reach PDFium on SDK 35. Apache PDFBox loads the document from the
// file descriptor and renders its pages into the caller's Bitmap. Registered in robolectric.properties.
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    private PDDocument document;

    /** The real constructor loads the native library. */
    @Implementation
    protected void __constructor__() {
    }

    /** Reads the whole document from the start of the descriptor, as PDFium does. */
    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        ensurePdfDestroyed();
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        in.getChannel().position(0);
        document = Loader.loadPDF(new RandomAccessReadBuffer(in));
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    /** The page's size in points, turned as the page is shown. */
    @Implementation
    protected int getPageWidth(int page) {
        return (int) size(page, true);
    }

    @Implementation
    protected int getPageHeight(int page) {
        return (int) size(page, false);
    }

    private float size(int page, boolean width) {
        PDPage p = document.getPage(page);
        return (p.getRotation() % 180 == 0) == width ? p.getCropBox().getWidth() : p.getCropBox().getHeight();
    }

    /** PDFBox keeps no page open between calls. */
    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    /**
     * Draws the page over the bitmap's pixels within clip (the whole bitmap when null), through transform from page
     * points to pixels; without one the page fills the clip, as in PdfProcessor.
     */
    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params,
            boolean renderFormFields) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Rect r = clip != null ? clip : new Rect(0, 0, w, h);
        if (transform == null) {
            transform = new Matrix();
            transform.postScale(r.width() / size(page, true), r.height() / size(page, false));
            transform.postTranslate(r.left, r.top);
        }
        float[] m = new float[9];
        transform.getValues(m);
        // PDFBox clears the area it draws on, so the page is drawn apart and then laid over the
        // bitmap's own pixels.
        BufferedImage drawn = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = drawn.createGraphics();
        g.setBackground(new Color(0, true));
        g.clipRect(r.left, r.top, r.width(), r.height());
        g.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        new PDFRenderer(document).renderPageToGraphics(page, g);
        g.dispose();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, pixels, 0, w);
        g = out.createGraphics();
        g.drawImage(drawn, 0, 0, null);
        g.dispose();
        bitmap.setPixels(out.getRGB(0, 0, w, h, pixels, 0, w), 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        if (document != null) {
            document.close();
        }
        document = null;
    }
}
