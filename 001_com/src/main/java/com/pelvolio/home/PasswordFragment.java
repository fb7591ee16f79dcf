/*
 * Shows the key passed in the "password" argument and lets the user copy it. The view is inflated
 * and the text filled in. One click listener closes the page through the fragment stack. The other
 * puts the key on the system clipboard as plain text labelled "password" and shows a short toast.
 */
package com.pelvolio.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;

/**
 * Shows an anchor the listening key of a locked live (argument "password"), with a button that
 * copies it.
 */
public class PasswordFragment extends KaolaBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_password, container, false);
        // With no arguments the key is null, so the text view shows nothing and the copy button
        // does nothing.
        final String password = getArguments() != null ? getArguments().getString("password") : null;
        ((TextView) view.findViewById(R.id.live_password_textView)).setText(password);
        view.findViewById(R.id.live_password_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().removeFragment(PasswordFragment.this);
            }
        });
        view.findViewById(R.id.live_password_copy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is set and the toast shown only when both the clipboard service and the
                // key exist; otherwise the tap is ignored.
                if (clipboard != null && password != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("password", password));
                    Toast.makeText(v.getContext(), R.string.live_password_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
