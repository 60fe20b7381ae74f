package cn.m4399.operate.controller.fragment;

/**
 * 帐号注册页: the account web page in register mode; the user name and password form is for
 * logging in only.
 */
public class AccountRegisterFragment extends AccountLoginFragment {
    @Override
    protected boolean useForm() {
        return false;
    }
}
