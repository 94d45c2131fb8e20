package com.bravitix.washingtondctransitapp.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the first page of the PDF asset named by the "page" argument (metro.pdf by default). The
 * asset is copied to the cache dir, because PdfRenderer needs a seekable file descriptor.
 */
public class PdfRendererBasicFragment extends Fragment {

    static String TAG = "PdfRendererBasicFragment";
    ImageView pdf_image;
    ParcelFileDescriptor mFileDescriptor;
    PdfRenderer mPdfRenderer;
    PdfRenderer.Page mCurrentPage;

    public PdfRendererBasicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        pdf_image = (ImageView) view.findViewById(R.id.pdf_image);
        return view;
    }

    /**
     * Opens and renders on every start; onStop closes the renderer again. A failure is only logged
     * and leaves the image empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        String page = getArguments() != null ? getArguments().getString("page", "metro.pdf") : "metro.pdf";
        try {
            File file = new File(getActivity().getCacheDir(), page);
            if (!file.exists()) {
                InputStream in = getActivity().getAssets().open(page);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                in.close();
                out.close();
            }
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
            mCurrentPage = mPdfRenderer.openPage(0);
            // Twice the page size in points, on white: a PDF page has no background of its own.
            Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth() * 2, mCurrentPage.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdf_image.setImageBitmap(bitmap);
        } catch (Exception e) {
            Utils.e(TAG + "75", "Exception======================Exception======================Exception " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            if (mCurrentPage != null) {
                mCurrentPage.close();
            }
            if (mPdfRenderer != null) {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (Exception e) {
            Utils.e(TAG + "92", "Exception======================Exception======================Exception " + e);
        }
        mCurrentPage = null;
        mPdfRenderer = null;
        mFileDescriptor = null;
        super.onStop();
    }
}
