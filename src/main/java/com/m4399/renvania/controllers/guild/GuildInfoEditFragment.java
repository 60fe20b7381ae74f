/*
 * Loads a guild's basic data by the id from the intent and shows it read-only; for managers it
 * adds a title button that toggles between edit and confirm. In edit mode the name and synopsis
 * inputs, the level and identity dialogs, and the album/camera/crop flow all write into a working
 * copy, editingGuild, and the logoChanged flag. On confirm the copy is compared with the
 * provider's guild and, if anything differs, posted through editProvider. A successful save copies
 * the edits back and reloads. Back presses prompt when edits are unsaved, and a logout event
 * closes the page.
 */
package com.m4399.renvania.controllers.guild;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildBaseProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.entity.OperateItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CameraUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.view.CircleImageView;
import com.m4399.renvania.widget.OperateMoreDialog;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.KeyboardUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 公会信息编辑模块
 */

public class GuildInfoEditFragment extends BaseFragment {
	/**
	 * Ids of the two logo-source choices; onItemSelected compares the picked item's id against
	 * them, so the two values must stay distinct.
	 */
	private static final int ALBUM_OPTION_ID = 0;
	private static final int CAMERA_OPTION_ID = 1;
	private static final String ALBUM_LABEL = "相册";
	private static final String CAMERA_LABEL = "拍照";

	private View guildLogoLayout;
	private View levelLimitLayout;
	private View memberLimitLayout;

	private View guildLogoEdit;
	private View levelLimitEdit;
	private View memberLimitEdit;

	private CircleImageView logoImage;
	private TextView nameText;
	private EditText nameEdit;
	private EditText synopsisEdit;
	private TextView synopsisText;
	private TextView synopsisAuditText;
	private TextView nameAuditText;
	private TextView levelLimitText;
	private TextView memberLimitText;

	private String guildId;
	/**
	 * Set after a successful save and never cleared; exitPage checks it so that, once a save has
	 * happened, leaving the page shows no "not modified" toast.
	 */
	private boolean guildSaved;
	/**
	 * Working copy changed in place by the dialogs and by isGuildInfoChanged; created only for
	 * managers in bindGuildInfo and compared field by field with guildProvider's guild.
	 */
	private Guild editingGuild;
    private ArrayList<OperateItem> logoOptions;
	/**
	 * Stays null when the storage directory is unavailable; showLogoOptionDialog refuses to start
	 * a pick in that case, so the crop result and the upload never read it while null.
	 */
	private File logoCacheFile;
	private boolean editing;
	/**
	 * True once a crop has finished since the last save; submit uploads logoCacheFile only while
	 * it is set.
	 */
	private boolean logoChanged;
	/**
	 * The currently chosen dialog entries; they are passed back into the dialogs so the current
	 * choice is marked, and each bind resets them from the provider.
	 */
	private OperateItem selectedLevelItem;
	private OperateItem selectedIdentityItem;

	private GuildBaseProvider guildProvider;
	private GenericDataProvider editProvider;

	@Override
	protected int getLayoutId() {
		return R.layout.m4399_fragment_guild_info_edit;
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		enableKeyboardAdjust();
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent intent) {
		super.initIntentData(savedInstanceState, intent);
		guildId = intent.getStringExtra(GuildInfoEditActivity.EXTRA_GUILD_ID);
	}

	@Override
	protected void initData() {
		guildProvider = new GuildBaseProvider();
		guildProvider.setCallback(new ProviderCallback() {

			@Override
			public void onError(Throwable e, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
				if (ActivityUtil.isActivityDestroyed(getActivity())) {
					return;
				}
				showNetworkAnomaly();
			}

			@Override
			public void onBefore() {
				showLoading();
			}

			@Override
			public void onSuccess() {
				if (ActivityUtil.isActivityDestroyed(getActivity())) {
					return;
				}
				// Only a response code of 100 with data binds the page; any other code shows the
				// network anomaly view instead.
				if (guildProvider.getCode() == 100 && guildProvider.hasData()) {
					bindGuildInfo();
				} else {
					showNetworkAnomaly();
				}
				hideLoading();
			}
		});
		editProvider = new GenericDataProvider(ApiType.Dynamic);
		editProvider.setCallback(new ProviderCallback() {
			@Override
			public void onError(Throwable e, String s, ResponseStatus responseStatus, JSONObject jsonObject) {
				if (ActivityUtil.isActivityDestroyed(getActivity())) {
					return;
				}
				// On failure only the progress dialog closes; edit mode and the typed values stay,
				// so the user can press confirm again.
				hideProgressDialog();
			}

			@Override
			public void onBefore() {
				showDefaultProgressDialog();
			}

			@Override
			public void onSuccess() {
				if (ActivityUtil.isActivityDestroyed(getActivity())) {
					return;
				}
				// On code 100 the edited values are copied into the provider's guild, so later
				// isGuildInfoChanged checks see no difference. Edit mode then ends, and
				// handleRefresh reloads from the server, which rebuilds editingGuild. The server
				// message is toasted whether or not the code was 100.
				if (editProvider.getCode() == 100) {
					copyGuildInfo(editingGuild, guildProvider.getGuild());
					nameText.setText(editingGuild.getName());
					synopsisText.setText(editingGuild.getDesc());
					setEditMode(false);
                    guildSaved = true;
                    logoChanged = false;
					handleRefresh();
				}
				ToastUtil.showToast(getActivity(), editProvider.getMessage());
				hideProgressDialog();
			}
		});
	}

    @Override
	protected void initViews() {
		guildLogoLayout = findViewById(R.id.ll_guild_logo);
		levelLimitLayout = findViewById(R.id.ll_level_limit);
		memberLimitLayout = findViewById(R.id.ll_member_limit);

		guildLogoEdit = findViewById(R.id.v_guild_logo_edit);
		levelLimitEdit = findViewById(R.id.v_level_limit_edit);
		memberLimitEdit = findViewById(R.id.v_member_limit_edit);

		logoImage = (CircleImageView) findViewById(R.id.civ_logo);
		nameText = (TextView) findViewById(R.id.tv_guild_name);
		nameEdit = (EditText) findViewById(R.id.et_guild_name);
		synopsisEdit = (EditText) findViewById(R.id.et_guild_synopsis);
		synopsisText = (TextView) findViewById(R.id.tv_guild_synopsis);
		nameAuditText = (TextView) findViewById(R.id.tv_audit_name);
		synopsisAuditText = (TextView) findViewById(R.id.tv_audit_synopsis);
		levelLimitText = (TextView) findViewById(R.id.tv_level_limit);
		memberLimitText = (TextView) findViewById(R.id.tv_member_limit);

		// Leaves room for the label and margins; for example, a 1080px screen, a label measuring
		// 200px and 40dp at density 3 (120px) give a 760px maximum.
		nameText.setMaxWidth((int) (DensityUtil.getScreenWidth(getActivity()) - nameText.getPaint().measureText("公会名称") - DensityUtil.dpToPx(getActivity(), 40.0F)));

		titleBar.setBackPressListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				handleBackPressed();
			}
		});

		titleBar.setCustomTextPadding(DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 10.0F), 0, DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 6.0F), 0);

		synopsisText.setMovementMethod(ScrollingMovementMethod.getInstance());

		nameEdit.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only insertions of two or more characters are checked, such as a paste or a
				// committed composition. Typing "a" passes unchecked, while pasting text that
				// StringUtil flags is replaced by "", so the whole insertion is dropped.
				if (end - start >= 2) {
					if (StringUtil.containsInvalidChar(source.toString())) {
						ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会名称不可包含特殊符号");
						source = "";
					}
				}
				return source;
			}
		}});

		guildLogoLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				trackModifyClick("logo");
				showLogoOptionDialog();
			}
		});
		levelLimitLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				trackModifyClick("grade");
				showLevelLimitDialog();
			}
		});
		memberLimitLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View view) {
				trackModifyClick("member");
				showMemberLimitDialog();

			}
		});
		// Returning false lets the touch reach the EditText, so the tracking does not block focus
		// or cursor placement.
		nameEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					trackModifyClick("name");
				}
				return false;
			}
		});
		synopsisEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					trackModifyClick("Introduction");
				}
				return false;
			}
		});

		// This must come after the setOnClickListener calls above, because setting a click
		// listener makes a view clickable again, and read mode turns clickability off. initOptions
		// must also run before any logo click, since it sets logoCacheFile.
		setEditMode(false);
        initOptions();
	}

	@Override
	protected void loadData() {
		RequestParams param = new RequestParams();
		// The same request runs again from handleRefresh after every successful save.
		param.put("group_id", guildId);
		param.put("self_show", 1);
		guildProvider.request("group-groupbase.html", 0, param);
	}

    private void bindGuildInfo() {
    	// Both items must be non-null here because their getDesc is called directly below; their
    	// descriptions replace the layout's text only when non-empty.
    	selectedLevelItem = guildProvider.getRequireLevel();
		selectedIdentityItem = guildProvider.getRequireIdentity();

		Guild guild = guildProvider.getGuild();

		ImageUtil.load(getActivity(), guild.getLogo(), logoImage);
		nameText.setText(guild.getName());
		synopsisText.setText(guild.getDesc());
		nameAuditText.setText(guild.getNameAuditTip());
		nameAuditText.setVisibility(TextUtils.isEmpty(guild.getNameAuditTip()) ? View.GONE : View.VISIBLE);
		synopsisAuditText.setText(guild.getDescAuditTip());
		synopsisAuditText.setVisibility(TextUtils.isEmpty(guild.getDescAuditTip()) ? View.GONE : View.VISIBLE);

		if (!TextUtils.isEmpty(selectedLevelItem.getDesc())) {
			levelLimitText.setText(selectedLevelItem.getDesc());
		}
		if (!TextUtils.isEmpty(selectedIdentityItem.getDesc())) {
			memberLimitText.setText(selectedIdentityItem.getDesc());
		}

		// Only managers get the title button and a working copy; without the button edit mode
		// cannot be entered.
		if (guildProvider.isManager()) {
			titleBar.setCustomTextViewVisibility(View.VISIBLE);
			titleBar.setCustomTextColor(getActivity().getResources().getColor(R.color.m4399youpai_text_normal_color));
			titleBar.setCustomText("编辑");
			titleBar.setOnCustomTextViewClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String,String> map = new HashMap<>();
					// Records which action was tapped, decided before the mode flips.
					map.put("actiong",editing?"confirm":"edit");
					AnalyticsUtil.trackEventWithParams("guild_data_title_operate_click",map);
					if (editing) {
						submitGuildInfo();
					} else {
						// Entering edit mode seeds the inputs from the displayed texts, so typing
						// left from an earlier session is discarded.
						nameEdit.setText(nameText.getText());
						synopsisEdit.setText(synopsisText.getText());
						setEditMode(true);
					}
				}
			});
			// A fresh copy is made on every bind, so choices from a previous edit session do not
			// survive a reload.
			editingGuild = new Guild();
			copyGuildInfo(guild, editingGuild);
		}
	}

	private void trackModifyClick(String location) {
		HashMap<String, String> map = new HashMap<>();
		map.put("location",location);
		AnalyticsUtil.trackEventWithParams("guild_data_modify_click",map);
	}
	/**
	 * Copies only the five editable fields; audit tips and anything else on the target are left as
	 * they were.
	 */
	private void copyGuildInfo(Guild source, Guild target) {
		target.setName(source.getName());
		target.setLogo(source.getLogo());
		target.setDesc(source.getDesc());
		target.setLevelRequire(source.getLevelRequire());
		target.setIdentityRequire(source.getIdentityRequire());
	}

	/**
	 * Runs when confirm is tapped: it hides the keyboard, then either just leaves edit mode when
	 * nothing differs, or posts every editable field, adding the logo file only if a new one was
	 * cropped.
	 */
	private void submitGuildInfo() {
		KeyboardUtils.hideSoftInputForActivity(getActivity());
		// 信息未变，退出编辑
		if (!isGuildInfoChanged()) {
			setEditMode(false);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("group_id", guildId);
		params.put("name", editingGuild.getName());
		params.put("desc", editingGuild.getDesc());
		params.put("require_level", editingGuild.getLevelRequire());
		params.put("require_identity", editingGuild.getIdentityRequire());
		// 仅在重新选择头像后上传
		if (logoChanged) {
			try {
				// If put throws here, the exception is only printed and the request still goes out
				// without the logo.
				params.put("group_logo", new File(logoCacheFile.getAbsolutePath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		editProvider.request("group-set.html", 1, params);
	}

	/**
	 * Besides answering, this writes the current name and synopsis inputs into editingGuild, so it
	 * also prepares the values that submitGuildInfo sends. For example, a synopsis of "   " is
	 * stored as the default text, and it counts as unchanged when the server copy already holds
	 * that default.
	 */
	private boolean isGuildInfoChanged() {
		// 简介去除前后空格后为空时使用默认简介
		editingGuild.setName(nameEdit.getText().toString());
		editingGuild.setDesc(TextUtils.isEmpty(synopsisEdit.getText().toString().trim()) ? getResources().getString(R.string.guild_desc_default) :
				 synopsisEdit.getText().toString());

		Guild guild = guildProvider.getGuild();
		// A new logo counts as a change even when the text fields are equal.
		if (logoChanged) {
			return true;
		}
		if (!TextUtils.equals(guild.getName(), editingGuild.getName())) {
			return true;
		}
		if (!TextUtils.equals(guild.getDesc(), editingGuild.getDesc())) {
			return true;
		}
		// The level and identity requirements set by the dialogs are compared with !=.
		if (guild.getLevelRequire() != editingGuild.getLevelRequire()) {
			return true;
		}
		if (guild.getIdentityRequire() != editingGuild.getIdentityRequire()) {
			return true;
		}
		return false;
	}

    /**
     * Switches every editable row between display and edit form and updates the title text and
     * colour; the editing flag it sets drives the title button, back handling and exitPage.
     */
    private void setEditMode(boolean isEditing) {
		this.editing = isEditing;
		if (isEditing) {

			titleBar.setCustomTextColor(getActivity().getResources().getColor(R.color.m4399youpai_primary_color));
			titleBar.setCustomText("确认");

			guildLogoLayout.setClickable(true);
            guildLogoEdit.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
            synopsisText.setVisibility(View.GONE);
            synopsisEdit.setVisibility(View.VISIBLE);

			levelLimitLayout.setClickable(true);
			levelLimitEdit.setVisibility(View.VISIBLE);

			memberLimitLayout.setClickable(true);
			memberLimitEdit.setVisibility(View.VISIBLE);

		} else {
			titleBar.setCustomTextColor(getActivity().getResources().getColor(R.color.m4399youpai_text_normal_color));
			titleBar.setCustomText("编辑");

			guildLogoLayout.setClickable(false);
            guildLogoEdit.setVisibility(View.GONE);
			nameText.setVisibility(View.VISIBLE);
            nameEdit.setVisibility(View.GONE);
			synopsisText.setVisibility(View.VISIBLE);
            synopsisEdit.setVisibility(View.GONE);

            levelLimitLayout.setClickable(false);
			levelLimitEdit.setVisibility(View.GONE);

			memberLimitLayout.setClickable(false);
			memberLimitEdit.setVisibility(View.GONE);
		}
		// Focus is turned off in read mode as well, so the hidden EditTexts cannot take keyboard
		// focus.
		setEditTextEditable(nameEdit, isEditing);
		setEditTextEditable(synopsisEdit, isEditing);
	}

	private void setEditTextEditable(EditText editText, boolean editable) {
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
	}

	public void handleBackPressed() {
		// The && order matters: isGuildInfoChanged dereferences editingGuild, and it runs only
		// while editing, which is reachable only after bindGuildInfo has created that copy.
		if (editing && isGuildInfoChanged()) {

			ConfirmDialog dialog = new ConfirmDialog(getActivity(),
					"提示",
					"未保存修改的公会内容",
					"不保存", "继续编辑");
			dialog.hideCloseButton();
			dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
				// onConfirm does nothing, so the page stays in edit mode with the inputs intact.
				@Override
				public void onConfirm() {

				}

				@Override
				public void onCancel() {
					// Leaving through this path passes false, so no "not modified" toast is shown.
					exitPage(false);
				}
			});
			dialog.show();
		} else {
			exitPage(true);
		}
	}

	/**
	 * Example: open the editor, change nothing and press back. isGuildInfoChanged returns false,
	 * so exitPage(true) runs, and with editing true and guildSaved false the "not modified" toast
	 * appears.
	 */
	private void exitPage(boolean checkChanged) {
	    if (getActivity() == null) {
            return;
        }
        KeyboardUtils.hideSoftInputForActivity(getActivity());
		getActivity().finish();
		if (checkChanged && editing && !guildSaved) {
			ToastUtil.showToast(RenvaNiaApplication.getContext(), "未修改公会信息");
		}
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        loadData();
    }

    private void initOptions() {

        OperateItem item = new OperateItem();
        item.setId(ALBUM_OPTION_ID);
        item.setDesc(ALBUM_LABEL);

        OperateItem item2 = new OperateItem();
        item2.setId(CAMERA_OPTION_ID);
        item2.setDesc(CAMERA_LABEL);

        logoOptions = new ArrayList<>();
        logoOptions.add(item);
        logoOptions.add(item2);

		// When the directory is null no cache file is set, and logo editing is blocked later in
		// showLogoOptionDialog.
		File coversDir = StorageUtil.getGuildLogoImageDir();
		if (coversDir != null) {
			// A fixed file name, so each crop overwrites the previous one.
			logoCacheFile = new File(coversDir.getAbsolutePath() + File.separator + "guildLogoCache.jpg");
		}
    }

    private void showLogoOptionDialog() {
		if (logoCacheFile == null) {
			ToastUtil.showToast(RenvaNiaApplication.getContext(), "存储路径异常");
			return;
		}
        OperateMoreDialog dialog = new OperateMoreDialog(getActivity(), logoOptions);
        dialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
            @Override
            public void onItemSelected(OperateItem operateItem) {
				if (operateItem.getId() == ALBUM_OPTION_ID) {
					CameraUtil.pickFromAlbum(GuildInfoEditFragment.this);
                } else if (CAMERA_OPTION_ID == operateItem.getId()) {
					// When permission is still needed, an explanation dialog comes first.
					// GuildInfoEditActivity.onRequestPermissionsResult then calls openCamera once
					// CAMERA is granted.
					if (PermissionUtil.needsPermission(Manifest.permission.CAMERA)) {
						// 申请权限
						ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
								"权限申请", "为正常使用修改公会头像功能，请您允许游拍向您获得“摄像头”的权限",
								"暂不开启", "开启");
						confirmDialog.hideCloseButton();
						confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
							@Override
							public void onConfirm() {
								PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.CAMERA});
							}
						});
						confirmDialog.show();
                    } else {
						// 已获得权限
						openCamera();
                    }
                }
            }
        });
        dialog.show();
    }

	/**
	 * Public so the host activity can call it after a grant. The photo path is the same one the
	 * result handler reads back for cropping.
	 */
	public void openCamera() {
		File photoFile = new File(CameraUtil.PHOTO_FILE_PATH);
		CameraUtil.takePhoto(this, photoFile);
	}

    /**
     * 显示等级限制列表
     */
    private void showLevelLimitDialog() {
        // No dialog opens while the provider has no level list, either before loading or when the
        // list is empty.
        if (guildProvider.getUserLevelList() == null || guildProvider.getUserLevelList().size() < 1) {
            return;
        }
		OperateMoreDialog dialog = new OperateMoreDialog(getActivity(), guildProvider.getUserLevelList(), selectedLevelItem);
        dialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
            @Override
            public void onItemSelected(OperateItem operateItem) {
                // Writes into editingGuild, which exists here because this row is clickable only
                // in edit mode.
                levelLimitText.setText(operateItem.getDesc());
                editingGuild.setLevelRequire(operateItem.getId());
				selectedLevelItem = operateItem;
			}
        });
        dialog.show();
    }

    /**
     * 显示成员限制列表
     */
    private void showMemberLimitDialog() {
        // The same guard and flow as the level dialog, applied to the identity requirement.
        if (guildProvider.getIdentityList() == null || guildProvider.getIdentityList().size() < 1) {
            return;
        }
		OperateMoreDialog dialog = new OperateMoreDialog(getActivity(), guildProvider.getIdentityList(), selectedIdentityItem);
        dialog.setOnOperateItemSelectListener(new OperateMoreDialog.OperateItemSelectListener() {
            @Override
            public void onItemSelected(OperateItem operateItem) {
                memberLimitText.setText(operateItem.getDesc());
                editingGuild.setIdentityRequire(operateItem.getId());
				selectedIdentityItem = operateItem;
			}
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the logo and logoChanged stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case 45:
                    // 相机拍摄后裁剪
                    Uri imageUri = FileProvider.getUriForFile(getContext(),
                            RenvaNiaApplication.getContext().getPackageName() + ".fileprovider",
                            new File(CameraUtil.PHOTO_FILE_PATH));
                    // The photo is passed as a content URI built with FileProvider; the authority
                    // is the package name plus ".fileprovider".
                    CameraUtil.cropImage(this, imageUri);
                    break;
                case 46:
                    // 相册中拿图片并裁剪
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            CameraUtil.cropImage(this, uri);
                        }
                    }
                    break;
                case 47:
                    // 裁剪完成，显示新头像
                    logoImage.setImageBitmap(CameraUtil.decodeSampledBitmap(logoCacheFile.getAbsolutePath(), logoImage.getWidth(), logoImage.getHeight()));
                    logoChanged = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return 主体内容区域
     */
    @Override
    public ViewGroup getContentContainer() {
        // Uses the fl_container view once the fragment has a view; before that, the base container
        // is returned.
        if (getView() != null) {
            return (ViewGroup) getView().findViewById(R.id.fl_container);
        }
        return super.getContentContainer();
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregistration in onDestroy, so events reach this
		// fragment for its whole lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		if (eventMessage == null) {
			return;
		}
		String action = eventMessage.getAction();
		// A logout finishes the page, but only while the activity is still alive.
		if (action.equals("loginOut") && !ActivityUtil.isActivityDestroyed(getActivity())) {
			getActivity().finish();
		}
	}
}
