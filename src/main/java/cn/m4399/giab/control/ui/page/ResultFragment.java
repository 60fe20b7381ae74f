/*
 * The message travels in the fragment's arguments, so it survives the page being recreated; the
 * close button ends the activity.
 */
package cn.m4399.giab.control.ui.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.control.ui.base.BackHandleFragment;

/**
 * The last page: what came of the payment, and the button that closes the screen.
 */
public class ResultFragment extends BackHandleFragment {
    private static final String KEY_MESSAGE = "message";

    /**
     * onCreateView reads the message only from the arguments set here, so a page made with the
     * bare constructor shows no text.
     */
    public static ResultFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m4399_gdui_fragment_result, container, false);
        // Missing arguments leave the message null, which setText shows as empty text.
        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        ((TextView) root.findViewById(R.id.m4399_gdui_tv_result_message)).setText(message);
        root.findViewById(R.id.m4399_gdui_btn_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the page is detached, so a late tap then does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return root;
    }
}
