/*
 * Shows a driver's real-name identity details (name, ID card number, company, photo) with a
 * review-status badge, and lets the driver resubmit name, ID number and an optional photo.
 * onCreate renders the UserInfoModel passed in the "user" extra through initUserinfo; when the
 * "bs" extra is 1 it also fetches fresh data from "getinfo" and renders again. A picture chosen in
 * PhotoListActivity comes back through onActivityResult into carimgpath, which getinfo attaches
 * when it posts to "restrealinfo". In launch mode 1 a successful submit routes to the next screen
 * by the numeric state in the reply, and the activity finishes for every state except 9.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageDownloader;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthentication extends BaseActivity {

    static final String TAG = "UserAuthentication";

    private Context mContext;

    /**
     * Built and configured in initViews, read in onActivityResult for request codes 0, 1 and 7,
     * and dismissed in onDestroy if still showing.
     */
    private SelectPictureDialog mSelectPictureDialog;
    private Button mAuthenticationBtn;
    private EditText mUserName, mUserId;
    private TextView mAuthenticationState;
    private TextView mUserHui;
    private ImageView mDriverImg;
    private RelativeLayout mCarImage;

    private TextView mCarsate;
    private TextView mCarsateMessage;
    private ImageView mCarsateImg;

    /**
     * The model currently rendered by initUserinfo: first the intent extra, then replaced by
     * mUserInfoMode once the launch-mode-1 fetch succeeds.
     */
    private UserInfoModel mUserinfo;
    private UserInfoModel mUserInfoMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_authentication);
        setPageName(UserAuthentication.class.getSimpleName());
        mContext = this;
        // The cast assumes the extra holds a UserInfoModel; when it is absent this is null, and
        // the try/catch in initUserinfo absorbs the resulting exception, so the views keep their
        // layout defaults.
        mUserinfo = (UserInfoModel) getIntent().getSerializableExtra("user");

        // initViews must run first because initUserinfo writes into the view fields it assigns.
        initViews();
        initUserinfo();

        // Set only after the first render and defaulting to 0 when the extra is missing, so the
        // field's initial -1 is always overwritten here; getinfo reads it to decide between
        // routing and locking the form.
        launchMode = getIntent().getIntExtra("bs", 0);

        if (launchMode == 1) {
            // The status badge stays hidden until the fresh data arrives and is shown again at the
            // end of the success callback.
            mCarsateImg.setVisibility(View.GONE);
            ParamRequest param = new ParamRequest();
            String data = DriverConnect.getcar(AppContext.getUserKey(), AppContext.getUserid());
            param.inithttppost(mContext, "getinfo", data, new NetManager.JSONObserver() {

                @Override
                public void success(String content) {
                }

                @Override
                public void success(JSONObject object) {
                    // The reply is first parsed as a generic envelope; the user model is built
                    // only when it reports success.
                    ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                    if (model.getSuccess()) {
                        // The envelope's data part is turned back into text and parsed a second
                        // time as the user model.
                        mUserInfoMode = MyData.getPerson(model.getData().toString(), UserInfoModel.class);
                        mUserName.setText(mUserInfoMode.getName());
                        getBitmap(mDriverImg, mUserInfoMode.getDriverPic());
                        mUserHui.setText(mUserInfoMode.getCompany());

                        // Swapping the model and calling initUserinfo re-applies masking, status
                        // text and field locking from the fresh data, so the three setters above
                        // are repeated there.
                        mUserinfo = mUserInfoMode;
                        mCarsateImg.setVisibility(View.VISIBLE);

                        initUserinfo();

                    }
                }

                // Both callbacks are empty, so no progress dialog is shown and a failed fetch
                // leaves the first render in place.
                @Override
                public void onstart() {
                }

                @Override
                public void failure(String error) {
                }
            });
        }
    }

    /**
     * Created lazily in getBitmap and reused for every later download.
     */
    ImageDownloader mDownloader;

    /**
     * Puts a gray placeholder in the view at once, then asks the downloader for the image at 100
     * by 100 with the given cache folder; the synchronized block keeps two callers from each
     * creating a downloader.
     */
    public void getBitmap(ImageView myImageView, String url) {

        synchronized (this) {
            if (mDownloader == null)
                mDownloader = new ImageDownloader();
            // The URL is stored as the view's tag before the request, and the success callback
            // resets the tag to an empty string after drawing the bitmap.
            myImageView.setTag(url);
            myImageView.setImageResource(R.drawable.graypicture);
            mDownloader.imageDownload(url, myImageView, "/pinche/drvierpic/", mContext, new ImageDownloader.OnImageDownload() {
                @Override
                public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
                    if (bitmap != null) {
                        try {
                            // The image passes through the rounded-corner helper with a radius of
                            // 0; any exception while drawing is printed and the placeholder stays.
                            mimageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 0));
                            mimageView.setTag("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, 100, 100);
        }
    }

    /**
     * Maps the model's status to the screen: 0 is under review, 1 is rejected with the cause
     * shown, 2 is approved, and any other value leaves the status views and field states as they
     * were. The ID number is masked only for 0 and 2; status 1 shows it in full so the driver can
     * correct it.
     */
    private void initUserinfo() {

        try {
            mUserName.setText(mUserinfo.getName());
            getBitmap(mDriverImg, mUserinfo.getDriverPic());
            mUserHui.setText(mUserinfo.getCompany());

            if (mUserinfo.getStatus() == 0 || mUserinfo.getStatus() == 2) {
                // mask the middle of the ID card number
                try {

                    if (mUserinfo != null && !mUserinfo.getCard().equals("")) {
                        int cardlen = mUserinfo.getCard().length();

                        // Keeps the first three and last three characters and stars the rest, e.g.
                        // an 18-character number becomes 3 characters, 12 stars and 3 characters,
                        // and a 17-character one gets 11 stars. Shorter numbers are shown
                        // unmasked. A masked value later fails the star check in getinfo, which
                        // forces re-entry.
                        if (cardlen >= 17) {
                            String tit = mUserinfo.getCard().substring(0, 3);
                            String end = mUserinfo.getCard().substring(cardlen - 3, cardlen);

                            StringBuffer buString = new StringBuffer();
                            buString.append(tit);

                            for (int i = 0; i < cardlen - 6; i++) {
                                buString.append("*");
                            }

                            buString.append(end);
                            mUserId.setText(buString.toString());
                        } else {
                            if (mUserinfo != null && !mUserinfo.getCard().equals(""))
                                mUserId.setText("" + mUserinfo.getCard());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Rejected and unknown statuses show the stored number as is.
                if (mUserinfo != null && !mUserinfo.getCard().equals(""))
                    mUserId.setText("" + mUserinfo.getCard());
            }

            if (mUserinfo.getStatus() == 0) {
                mCarsate.setText("快速审核中");
                mCarsateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentication_auditing));
            } else if (mUserinfo.getStatus() == 1) {
                mCarsate.setText("认证失败");

                mCarsateMessage.setVisibility(View.VISIBLE);
                // Only the rejected state makes the message view visible; nothing in this method
                // hides it again for the other statuses.
                mCarsateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentication_warmred));
                mCarsateMessage.setText(mUserinfo.getCause());
            } else if (mUserinfo.getStatus() == 2) {
                mCarsate.setText("已通过审核");
                mCarsateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentication_suc));
            }

            // Approved (2) and under review (0) lock the name, ID and photo area and hide the
            // submit button; rejected (1) unlocks them so the form can be resubmitted.
            if (mUserinfo.getStatus() == 2) {
                mUserId.setEnabled(false);
                mUserName.setEnabled(false);
                mCarImage.setEnabled(false);

                mAuthenticationBtn.setVisibility(View.GONE);
            } else if (mUserinfo.getStatus() == 1) {
                mUserId.setEnabled(true);
                mUserName.setEnabled(true);
                mCarImage.setEnabled(true);

                mAuthenticationBtn.setVisibility(View.VISIBLE);
            } else if (mUserinfo.getStatus() == 0) {
                mUserId.setEnabled(false);
                mUserName.setEnabled(false);
                mCarImage.setEnabled(false);

                mAuthenticationBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        TextView price = (TextView) findViewById(R.id.user_authentication_price);
        // Draws the price label with a synthetic bold stroke rather than a bold typeface.
        price.getPaint().setFakeBoldText(true);
        mSelectPictureDialog = new SelectPictureDialog(mContext);
        mSelectPictureDialog.setDialogViewInfo(3);
        // This and mCarsate below are looked up by the same id, so both fields point at one
        // TextView; getinfo writes the same text to both.
        mAuthenticationState = (TextView) findViewById(R.id.user_authentication_sate_tv);
        mUserName = (EditText) findViewById(R.id.usetinfo_name_con_ed);
        mUserId = (EditText) findViewById(R.id.usetinfo_id_con_tv);

        mAuthenticationBtn = (Button) findViewById(R.id.user_authentication_sure_btn);

        mDriverImg = (ImageView) findViewById(R.id.uset_info_authentication_img);
        mUserHui = (TextView) findViewById(R.id.uset_info_authentication_hui_ed);
        mCarImage = (RelativeLayout) findViewById(R.id.user_info_cardimg_ry);

        mCarsateMessage = (TextView) findViewById(R.id.user_authentication_errormessage_tv);
        mCarsate = (TextView) findViewById(R.id.user_authentication_sate_tv);
        mCarsateImg = (ImageView) findViewById(R.id.user_authentication_sate_img);
        mAuthenticationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getinfo();
            }
        });
        // Tapping the photo area opens the picture list with type 2; the chosen path returns to
        // onActivityResult under ifAuthentication.
        mCarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, PhotoListActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, ifAuthentication);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the window goes away avoids Android's
        // leaked-window error.
        if (mSelectPictureDialog != null && mSelectPictureDialog.isShowing()) {
            mSelectPictureDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Request code for the picture list, kept apart from the 0, 1 and 7 codes handled for the
     * picture dialog.
     */
    private static final int ifAuthentication = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 0: the cropped portrait file is ready, so it is previewed.
                case 0:
                    uploadNewPhoto();
                    break;
                // Code 1: a camera shot was taken, so it is sent to cropping from the dialog's
                // original URI.
                case 1:
                    mSelectPictureDialog.startActionCrop(mSelectPictureDialog.getOrigUri());
                    break;
                // Code 7: a gallery pick arrives as a content URI, which is resolved to a file
                // path through the media DATA column before cropping. Any failure here, such as
                // null data, a null cursor or an empty result, shows a load-failure toast, and the
                // cursor is closed in all cases.
                case 7:
                    Cursor cursor = null;
                    try {
                        String[] projection = { MediaStore.Images.Media.DATA };
                        cursor = mContext.getContentResolver().query(data.getData(), projection, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(cursor.getString(column_index))));
                    } catch (Exception e) {
                        AppContext.Toast(mContext, "图片载入失败");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    break;
                case ifAuthentication:

                    if (data != null) {

                        // The path is kept for getinfo to upload, and a thumbnail of at most 600
                        // by 450 replaces the driver photo as a preview.
                        carimgpath = data.getStringExtra("path");
                        Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(carimgpath, 600, 450);
                        mDriverImg.setImageBitmap(protraitBitmap);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Previews the cropped portrait at 300 by 200 without sending anything; a missing file raises
     * a toast, and a null file does nothing.
     */
    public void uploadNewPhoto() {
        Bitmap protraitBitmap = null;
        if (mSelectPictureDialog.getProtraitFile() != null) {
            if (mSelectPictureDialog.getProtraitFile().exists()) {
                protraitBitmap = ImageUtils.loadImgThumbnail(mSelectPictureDialog.getProtraitFile().toString(), 300, 200);
                mDriverImg.setImageBitmap(protraitBitmap);

            } else {
                AppContext.Toast(mContext, "头像不存在");
            }
        }
    }

    private int launchMode = -1;

    /**
     * Validates the form, then posts name, ID and the optional photo to "restrealinfo". The
     * observer is defined first and used only by the final call; onstart shows the progress dialog
     * and every other callback cancels it.
     */
    private void getinfo() {
        NetManager.JSONObserver refreshInfoJs = new NetManager.JSONObserver() {

            @Override
            public void success(String responeString) {
                cancelDialog();
            }

            @Override
            public void success(JSONObject object) {
                cancelDialog();

                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);

                if (model.getSuccess()) {
                    try {

                        // Launch mode 1 treats the reply's state as the next step of the driver
                        // flow; other modes simply lock the form in the under-review look.
                        if (launchMode == 1) {

                            // The state arrives as a string inside "Data" and is parsed here; a
                            // missing field or non-number throws, is printed by the outer catch,
                            // and the screen neither navigates nor finishes.
                            String states = object.getJSONObject("Data").getString("state");
                            int statue = Integer.parseInt(states);
                            // States route as follows: 1 and any unlisted value open
                            // CarPoolingLoading, 2 and 8 open WaitingPay, 3 opens OrderSuccess, 4
                            // to 7 show a route toast and open the work-line screen with bs 2, 9
                            // stays here, 10 makes a second request, 11 opens InvitationCode and
                            // 12 opens RegisterCarInfo.
                            if (statue == 1) {
                                Intent intent = new Intent(mContext, CarPoolingLoading.class);
                                startActivity(intent);
                            } else if (statue == 2) {
                                Intent intent = new Intent(mContext, WaitingPay.class);
                                startActivity(intent);

                            } else if (statue == 3) {
                                Intent intent = new Intent(mContext, OrderSuccess.class);
                                startActivity(intent);

                            }
                            else if (statue == 4) {
                                toast.toastLong(mContext, "上班路线未添加");
                                Intent intent = new Intent(mContext, UserCenterWorkLineActivity.class);
                                intent.putExtra("bs", 2);
                                startActivity(intent);

                            } else if (statue == 5) {

                                toast.toastLong(mContext, "下班路线未添加");
                                Intent intent = new Intent(mContext, UserCenterWorkLineActivity.class);
                                intent.putExtra("bs", 2);
                                startActivity(intent);
                            }

                            else if (statue == 6) {

                                toast.toastLong(mContext, "上班路线锁定");
                                Intent intent = new Intent(mContext, UserCenterWorkLineActivity.class);
                                intent.putExtra("bs", 2);
                                startActivity(intent);
                            }

                            else if (statue == 7) {

                                toast.toastLong(mContext, "下班路线锁定");
                                Intent intent = new Intent(mContext, UserCenterWorkLineActivity.class);
                                intent.putExtra("bs", 2);
                                startActivity(intent);
                            }
                            else if (statue == 8) {

                                Intent intent = new Intent(mContext, WaitingPay.class);
                                startActivity(intent);
                            }else if (statue == 9) {

                            	// State 9 puts the form into the same locked, under-review look
                            	// that initUserinfo gives status 0, and also hides any earlier
                            	// rejection message.
                            	mCarsateMessage.setVisibility(View.GONE);
                                mUserId.setEnabled(false);
                                mUserName.setEnabled(false);

                                mAuthenticationBtn.setVisibility(View.GONE);
                                mUserName.setEnabled(false);
                                mUserId.setEnabled(false);
                                mCarImage.setEnabled(false);

                                mAuthenticationState.setText("快速审核中");
                                mCarsate.setText("快速审核中");
                                
                                mCarsateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentication_auditing));
                            }
                            else if (statue == 10) {
                           // This second request takes the user key and id from preferences
                           // instead of AppContext, with null and 0 as fallbacks when they are not
                           // stored.
                           ParamRequest param = new ParamRequest();
			       				
			       				String data = DriverConnect.getroute(
			       						PreferencesUtils.getStringPreference(UserAuthentication.this.getApplicationContext(), "mUserKey", null),
			       						PreferencesUtils.getIntPreference(UserAuthentication.this.getApplicationContext(), "mUserId", 0));
			       				param.inithttppost(mContext, "getdriverenterpriseauditing",
			       						data, new NetManager.JSONObserver() {

			       							@Override
			       							public void success(String responeString) {
			       							}

			       							@Override
			       							public void success(JSONObject object) {
			       								ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
			       								boolean booleanValue = model.getSuccess();
			       									try {
														
			       										if (booleanValue) {
			       											JSONObject enterpriseObject = object.getJSONObject("Data");
			       											// Each getter throws JSONException when its field is
			       											// missing; the catch below only prints it, so no
			       											// screen opens.
			       											int enterpriseState = enterpriseObject.getInt("EnterpriseState");
			       											String Remarks = enterpriseObject.getString("Remarks");
			       											int ID = enterpriseObject.getInt("ID");
			       											String EnterpriseName = enterpriseObject.getString("EnterpriseName");
			       											String EnterpriseEmail = enterpriseObject.getString("EnterpriseEmail");
			       											String EnterpriseImg = enterpriseObject.getString("EnterpriseImg");
			       											// An empty enterprise name always opens the audit
			       											// screen with bs 5, whatever the enterprise state
			       											// is.
			       											if ("".equals(EnterpriseName)) {
			       												Intent intent = new Intent(UserAuthentication.this,WaitingAudit1.class);
			       												intent.putExtra("bs", 5);
			       												startActivity(intent);
			       											} else {
			       												// State 1 does nothing; 2 and 3 open the audit
			       												// screen with bs 1, and only 3 adds the remarks as
			       												// the reason; 5 opens it with bs 2 and the reason; 4
			       												// and any other value open CarPoolingLoading.
			       												switch (enterpriseState) {
			       												case 1:
			       													break;
			       												case 2:
			       													Intent intents = new Intent(UserAuthentication.this,WaitingAudit1.class);
			       													intents.putExtra("bs", 1);
			       													intents.putExtra("id", ID);
			       													intents.putExtra("email", EnterpriseEmail);
			       													intents.putExtra("name", EnterpriseName);
			       													intents.putExtra("image", EnterpriseImg);
			       													startActivity(intents);

			       													break;
			       												case 3:

			       													Intent intent = new Intent(UserAuthentication.this, WaitingAudit1.class);
			       													intent.putExtra("bs", 1);
			       													intent.putExtra("id", ID);
			       													intent.putExtra("email", EnterpriseEmail);
			       													intent.putExtra("name", EnterpriseName);
			       													intent.putExtra("reason", Remarks);
			       													intent.putExtra("image", EnterpriseImg);
			       													startActivity(intent);

			       													break;

			       												case 4:
			       													Intent intent1 = new Intent(mContext, CarPoolingLoading.class);
			       													startActivity(intent1);

			       													break;
			       												case 5:
			       													Intent intent2 = new Intent(UserAuthentication.this,WaitingAudit1.class);
			       													intent2.putExtra("bs", 2);
			       													intent2.putExtra("id", ID);
			       													intent2.putExtra("email", EnterpriseEmail);
			       													intent2.putExtra("name", EnterpriseName);
			       													intent2.putExtra("image", EnterpriseImg);
			       													intent2.putExtra("reason", Remarks);
			       													startActivity(intent2);
			       													break;
			       												default:

			       													Intent intent3 = new Intent(mContext, CarPoolingLoading.class);
			       													startActivity(intent3);

			       													break;
			       												}
			       											}
			       										}
													} catch (JSONException e) {
														e.printStackTrace();
													}
			       							}

			       							@Override
			       							public void onstart() {
			       							}

			       							@Override
			       							public void failure(String error) {
			       								
			       							}
			       						});
                            } else if (statue == 11) {
                                Intent intent = new Intent(mContext, InvitationCode.class);
                                startActivity(intent);
                            } else if (statue == 12) {
                                Intent intent = new Intent(mContext, RegisterCarInfo.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, CarPoolingLoading.class);
                                startActivity(intent);
                            }

                            // For state 10 this runs right after the enterprise request is sent,
                            // so the activity is already finishing when that reply's callback
                            // calls startActivity.
                            if (statue != 9)
                                finish();
                        } else {

                            // Outside launch mode 1, a successful submit locks the form and shows
                            // the under-review text and badge instead of leaving the screen.
                            mUserId.setEnabled(false);
                            mUserName.setEnabled(false);

                            mAuthenticationBtn.setVisibility(View.GONE);
                            mUserName.setEnabled(false);
                            mUserId.setEnabled(false);
                            mCarImage.setEnabled(false);

                            mAuthenticationState.setText("快速审核中");
                            mCarsate.setText("快速审核中");
                            mCarsateImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentication_auditing));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful envelope shows the server's message; the form stays
                    // editable.
                    AppContext.show(mContext, model.getMsg());
                }

            }

            @Override
            public void onstart() {
                showDialog(mContext, "正在认证");
            }

            @Override
            public void failure(String error) {
                cancelDialog();
                AppContext.Toast(mContext, error);
            }
        };

        ParamRequest param = new ParamRequest();
        // Checks run in order: name of at least 2 characters, then ID of at least 15 characters
        // after trimming and upper-casing, so an 18-character number ending in a lowercase x is
        // sent with X.
        String name = mUserName.getText().toString().trim();
        String id = mUserId.getText().toString().trim().toUpperCase();

        if (name.length() < 2) {
            AppContext.Toast(mContext, "请输入完整姓名");
            return;
        }

        if (id.length() < 15) {
            AppContext.Toast(mContext, "请输入完整身份证");
            return;
        }

        // a masked ID card number must be re-entered
        if (id.indexOf("*") > 0) {
            mUserId.setText("");
            AppContext.Toast(mContext, "请修改身份证信息");
            return;
        }

        // The photo is attached only once a picture path has come back; if the file cannot be
        // opened the exception is printed and the request goes out without it.
        if (carimgpath != null && !carimgpath.equals("")) {
            try {
                param.put("driverImage", new File(carimgpath));
                param.setUploadPictures(true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The request body carries the key and user id from AppContext plus the validated name and
        // upper-cased ID.
        String data = DriverConnect.restrealinfo(AppContext.getUserKey(), AppContext.getUserid(), name, id);

        param.inithttppost(mContext, "restrealinfo", data, refreshInfoJs);

    }

    /**
     * Null until the picture list returns a path; read only by getinfo.
     */
    String carimgpath;

    /**
     * The three base-class setup hooks are empty here; all setup happens in onCreate.
     */
    @Override
    public void initContentView() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {

    }
}
