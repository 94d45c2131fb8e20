package com.bravitix.washingtondctransitapp.view.fragment;

/**
 * The system map tab: renders the PDF asset named by the "page" argument (page_1.pdf) like
 * PdfRendererBasicFragment.
 */
public class SystemMapFragment extends PdfRendererBasicFragment {

    public SystemMapFragment() {
    }
}
