package app.ui.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.m4399.common.callback.CodedEnum;
import cn.m4399.common.callback.PageCallback;

/**
 * A page of the login SDK's host activity. The host (its presenter) switches pages; the page that
 * opened this one is its parent.
 */
public abstract class BaseFragment extends Fragment {
    protected View contentView;
    protected PageCallback presenter;
    protected BaseFragment parent;
    protected Bundle arguments;
    /** The "schema" argument's code: 1 login, 3 register, 4 network error, 5 foreign user. */
    protected int schemaType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    /**
     * Reads the arguments before the view is made; by default the schema.
     */
    protected void initArguments() {
        arguments = getArguments();
        if (arguments != null && arguments.getSerializable("schema") instanceof CodedEnum) {
            schemaType = ((CodedEnum) arguments.getSerializable("schema")).getCode();
        }
    }

    public void setParent(BaseFragment parent) {
        this.parent = parent;
    }

    public void setPresenter(PageCallback presenter) {
        this.presenter = presenter;
    }

    /** Whether the back key may leave this page. */
    public boolean isCancelable() {
        return true;
    }

    /** Called before the back key leaves this page, so that it can post its result. */
    public void validate() {
    }
}
