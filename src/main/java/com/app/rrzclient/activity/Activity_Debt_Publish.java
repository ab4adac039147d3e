/*
 * Collects a debt-transfer listing on one screen: up to three debtors added from a separate
 * screen, a category and judgment status picked from action sheets, a creation date, several
 * amounts and text fields, and a grid of photos. On submit, upLoadPictrue calls nullJudge, which
 * copies the form values into the String fields and rejects incomplete input. It then hands the
 * photos not yet uploaded to OssUploader. The upload callbacks record an OSS path and a success
 * flag on each ImageItem, and sendData posts everything as one JSON object. The list tempBitmap is
 * shared by the grid adapter, the picker results and both upload callbacks, and debtorBeans drives
 * the three fixed debtor panels and the key suffixes of the posted JSON.
 */
package com.app.rrzclient.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.DebtorAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.bean.DebtorBean;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.view.MyGridView;
import com.app.rrzclient.view.MyListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Debt_Publish extends BaseActivity implements RequestListener, UploadListener {

    /**
     * Created on the first tap of the creation-time field and reused after that, so later taps
     * reopen the same dialog instead of building a new one.
     */
    private com.zensavia.datepicker.DatePickerDialog datePicker;
    /**
     * Debtors in the order they were added. Index 0, 1 and 2 fill panels 1, 2 and 3, and sendData
     * uses the same index for its key suffixes. The add button is hidden once three are held, so
     * the list is kept at three or fewer through the normal add path.
     */
    private List<DebtorBean> debtorBeans = new ArrayList<>();
    /**
     * Request code for the camera launched by photo(). The result is read back through imageUri,
     * not through the returned Intent.
     */
    private static final int TAKE_PICTURE = 0x000001;
    /**
     * Request code for Activity_Debtor. Its result carries a DebtorBean under the extra "bean".
     */
    private static final int ADD_DEBTOR = 0x000101;
    /**
     * Request code for Activity_SelectPhoto. Its result carries a full replacement photo list
     * under "tempBitmap".
     */
    private static final int SELECT_PHOTO = 0x000100;
    /**
     * Grid adapter for the photo cells. It reads tempBitmap directly, so every change to that list
     * must be followed by notifyDataSetChanged for the grid to show it.
     */
    private GridAdapter adapter;
    private DebtorAdapter adapter_Debtor;
    private MyListView lv_debt_debtor;
    private TextView tv_debt_delete_1, tv_debt_delete_2, tv_debt_delete_3;// 删除债务人信息
    private TextView tv_debt_debtName, tv_debt_debtId, tv_debt_debtLegal, tv_debt_debtLegalId, tv_debt_address_11, tv_debt_address_12,
            tv_debt_address_13, tv_debt_debtPhone;// 债务人信息
    private TextView tv_debt_debtName_2, tv_debt_debtId_2, tv_debt_debtLegal_2, tv_debt_debtLegalId_2, tv_debt_address_21,
            tv_debt_address_22, tv_debt_address_23, tv_debt_debtPhone_2;// 债务人信息
    private TextView tv_debt_debtName_3, tv_debt_debtId_3, tv_debt_debtLegal_3, tv_debt_debtLegalId_3, tv_debt_address_31,
            tv_debt_address_32, tv_debt_address_33, tv_debt_debtPhone_3;// 债务人信息
    private LinearLayout ll_debtor_1, ll_debtor_2, ll_debtor_3;
    private TextView tv_debt_category, tv_debt_creatTime, tv_debt_status;// 债务类别//债权成立时间//判决情况
    private TextView tv_debt_add, tv_debt_submit;// 添加债务人信息
    private EditText et_debt_debtTotal, et_debt_principal, et_debt_derivative, et_debt_court, et_debt_detail, et_debt_courtCode,
            et_debt_price, et_debt_otherCat;// 债务总金额//债务本金//债务衍生金额//法院//受让价格//备注
    private MyGridView gv_select;
    public static String account;
    /**
     * The photos shown in the grid. Each item holds a local image path, the OSS path returned by
     * the uploader, and an upload-success flag. Both the gallery screen and the select screen
     * replace its whole contents with the list they return.
     */
    private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
    /**
     * Labels for the category and judgment-status sheets, loaded in init. The sheet index the user
     * picks is what the onClick handlers turn into the posted codes.
     */
    private String[] categorys, courts;
    /**
     * Request code for Activity_Gallery. Like SELECT_PHOTO, it returns a full replacement list
     * under "tempBitmap".
     */
    private static final int GALLERY = 0x000011;
    private TextView tv_titleBar_title, tv_titleBar_left, tv_titlebar_right;
    /**
     * Most of these are filled by nullJudge from the views at submit time. debt_category_code and
     * judgment_status are set only by the sheet handlers in onClick. sendData reads all of them,
     * so nullJudge must run before it.
     */
    private String debt_category, debt_price, debt_principal, debt_derivative, debt_category_code, judgment_status, transfer_price,
            debt_category_extra;
    private String judgment_court, judgment_number, claim, debt_time;
    /**
     * Content Uri created by photo() before the camera starts. The camera writes the picture into
     * it, and the TAKE_PICTURE branch of onActivityResult reads it back.
     */
    private Uri imageUri;

    @Override
    public void onCreate(SharedPreferences preferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens, and resizes the layout when the
        // keyboard does appear so the lower fields stay reachable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_debt_publish);
        // init must run after setContentView, because findViewById inside it needs the inflated
        // layout.
        init();
    }

    protected void init() {
        // Binds the views first. The sheet arrays are loaded afterwards, which is fine because the
        // sheets that index them are only built when a field is tapped.
        findViewById();
        categorys = getResources().getStringArray(R.array.debt_category);
        courts = getResources().getStringArray(R.array.court);
        adapter_Debtor = new DebtorAdapter(this, debtorBeans);
        for (int i = 0; i < 3; i++) {
        }
    }

    /**
     * Binds every view, then sets up the photo grid, wires the listeners through setListner, and
     * calls putData2View. Everything here depends on setContentView having run.
     */
    protected void findViewById() {

        tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);

        tv_debt_add = (TextView) findViewById(R.id.tv_debt_add);

        tv_debt_category = (TextView) findViewById(R.id.tv_debt_category);
        tv_debt_status = (TextView) findViewById(R.id.tv_debt_status);
        tv_debt_creatTime = (TextView) findViewById(R.id.tv_debt_creatTime);
        ll_debtor_1 = (LinearLayout) findViewById(R.id.ll_debtor_1);
        tv_debt_delete_1 = (TextView) findViewById(R.id.tv_debt_delete_1);
        tv_debt_debtName = (TextView) findViewById(R.id.tv_debt_debtName);
        tv_debt_debtId = (TextView) findViewById(R.id.tv_debt_debtId);
        tv_debt_debtLegal = (TextView) findViewById(R.id.tv_debt_debtLegal);
        tv_debt_debtLegalId = (TextView) findViewById(R.id.tv_debt_debtLegalId);
        tv_debt_debtPhone = (TextView) findViewById(R.id.tv_debt_debtPhone);
        tv_debt_address_11 = (TextView) findViewById(R.id.tv_debt_address_11);
        tv_debt_address_12 = (TextView) findViewById(R.id.tv_debt_address_12);
        tv_debt_address_13 = (TextView) findViewById(R.id.tv_debt_address_13);
        ll_debtor_2 = (LinearLayout) findViewById(R.id.ll_debtor_2);
        tv_debt_delete_2 = (TextView) findViewById(R.id.tv_debt_delete_2);
        tv_debt_debtName_2 = (TextView) findViewById(R.id.tv_debt_debtName_2);
        tv_debt_debtId_2 = (TextView) findViewById(R.id.tv_debt_debtId_2);
        tv_debt_debtLegal_2 = (TextView) findViewById(R.id.tv_debt_debtLegal_2);
        tv_debt_debtLegalId_2 = (TextView) findViewById(R.id.tv_debt_debtLegalId_2);
        tv_debt_debtPhone_2 = (TextView) findViewById(R.id.tv_debt_debtPhone_2);
        tv_debt_address_21 = (TextView) findViewById(R.id.tv_debt_address_21);
        tv_debt_address_22 = (TextView) findViewById(R.id.tv_debt_address_22);
        tv_debt_address_23 = (TextView) findViewById(R.id.tv_debt_address_23);
        ll_debtor_3 = (LinearLayout) findViewById(R.id.ll_debtor_3);
        tv_debt_delete_3 = (TextView) findViewById(R.id.tv_debt_delete_3);
        tv_debt_debtName_3 = (TextView) findViewById(R.id.tv_debt_debtName_3);
        tv_debt_debtId_3 = (TextView) findViewById(R.id.tv_debt_debtId_3);
        tv_debt_debtLegal_3 = (TextView) findViewById(R.id.tv_debt_debtLegal_3);
        tv_debt_debtLegalId_3 = (TextView) findViewById(R.id.tv_debt_debtLegalId_3);
        tv_debt_debtPhone_3 = (TextView) findViewById(R.id.tv_debt_debtPhone_3);
        tv_debt_address_31 = (TextView) findViewById(R.id.tv_debt_address_31);
        tv_debt_address_32 = (TextView) findViewById(R.id.tv_debt_address_32);
        tv_debt_address_33 = (TextView) findViewById(R.id.tv_debt_address_33);

        tv_debt_submit = (TextView) findViewById(R.id.tv_debt_submit);

        et_debt_otherCat = (EditText) findViewById(R.id.et_debt_otherCat);
        et_debt_debtTotal = (EditText) findViewById(R.id.et_debt_debtTotal);
        et_debt_principal = (EditText) findViewById(R.id.et_debt_principal);
        et_debt_derivative = (EditText) findViewById(R.id.et_debt_derivative);
        et_debt_court = (EditText) findViewById(R.id.et_debt_court);
        et_debt_courtCode = (EditText) findViewById(R.id.et_debt_courtCode);
        et_debt_price = (EditText) findViewById(R.id.et_debt_price);
        et_debt_detail = (EditText) findViewById(R.id.et_debt_detail);

        gv_select = (MyGridView) findViewById(R.id.gv_debt_photo);// 图像选择框
        // Making the grid focusable and requesting focus on it gives the initial focus to the grid
        // rather than to one of the EditText fields.
        gv_select.setFocusable(true);
        gv_select.requestFocus();
        // A transparent selector removes the grid's press highlight from the photo cells.
        gv_select.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // update starts the background refresh loop in loading. The adapter field is assigned on
        // the previous line, before any refresh message can reach the handler that uses it.
        adapter.update();
        gv_select.setAdapter(adapter);
        setListner();
        putData2View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid whenever the screen comes back, so it matches the current contents of
        // tempBitmap.
        adapter.notifyDataSetChanged();

    }

    /**
     * Sets the title texts and routes the clicks of the title bar, the pickers, the delete
     * buttons, add and submit to onClick below. The grid gets its own item listener.
     */
    protected void setListner() {
        tv_titleBar_title.setText(R.string.title_pTransfer);
        tv_titlebar_right.setText("清空");
        tv_titleBar_left.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        tv_debt_category.setOnClickListener(this);
        tv_debt_creatTime.setOnClickListener(this);
        tv_debt_status.setOnClickListener(this);
        tv_debt_submit.setOnClickListener(this);
        tv_debt_delete_1.setOnClickListener(this);
        tv_debt_delete_2.setOnClickListener(this);
        tv_debt_delete_3.setOnClickListener(this);
        tv_debt_add.setOnClickListener(this);
        gv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount adds one trailing cell after the photos while the list is below
                // Constants.maxImageCount. Tapping that cell (position equal to the size) offers
                // camera or album. Tapping any other cell opens Activity_Gallery on that photo.
                // When the list is full there is no trailing cell, so only the gallery branch can
                // be reached.
                if (position == (tempBitmap.size())) {
                    new ActionSheetDialog(Activity_Debt_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItems(getResources().getStringArray(R.array.picks_item), new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // which follows the order of R.array.picks_item: 0 starts the
                                    // camera through photo(), 1 opens the select screen.
                                    switch (which) {
                                        case 0:
                                            photo();
                                            break;
                                        case 1:
                                            Intent intent = new Intent(Activity_Debt_Publish.this, Activity_SelectPhoto.class);
                                            tempBitmap.size();
                                            // The current list is passed along so the select
                                            // screen starts from it. Its result replaces
                                            // tempBitmap in onActivityResult.
                                            intent.putExtra("tempBitmap", tempBitmap);
                                            startActivityForResult(intent, SELECT_PHOTO);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    // The tapped index goes out as "ID" together with the whole list. The list
                    // that comes back replaces tempBitmap in the GALLERY branch, so changes made
                    // in the gallery are kept.
                    Intent intent = new Intent(Activity_Debt_Publish.this, Activity_Gallery.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("type", "Activity_Debt_Publish");
                    intent.putExtra("tempBitmap", tempBitmap);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, GALLERY);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                onBackPressed();
                break;
            case R.id.tv_titlebar_right:
                clearDialog();
                break;
            case R.id.tv_debt_add:
                // The debtor is entered on Activity_Debtor. The ADD_DEBTOR branch of
                // onActivityResult appends the returned bean and redraws the panels.
                Intent intent = new Intent(Activity_Debt_Publish.this, Activity_Debtor.class);
                startActivityForResult(intent, ADD_DEBTOR);
                break;
            case R.id.tv_debt_category:

                // The chosen label is shown in tv_debt_category, and the matching code goes to
                // debt_category_code. Both are needed later: nullJudge checks the label, and
                // sendData posts the code.
                new ActionSheetDialog(Activity_Debt_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_debt_category.setText(categorys[which]);
                                // The sheet index maps to the category code that is sent: indexes
                                // 0 to 7 send "1" to "8", and index 8 sends "100". The order of
                                // R.array.debt_category must match this mapping. nullJudge treats
                                // "100" together with the label "其他" as the category that needs
                                // extra text.
                                switch (which) {
                                    case 0:
                                        debt_category_code = "1";
                                        break;
                                    case 1:
                                        debt_category_code = "2";
                                        break;
                                    case 2:
                                        debt_category_code = "3";
                                        break;
                                    case 3:
                                        debt_category_code = "4";
                                        break;
                                    case 4:
                                        debt_category_code = "5";
                                        break;
                                    case 5:
                                        debt_category_code = "6";
                                        break;
                                    case 6:
                                        debt_category_code = "7";
                                        break;
                                    case 7:
                                        debt_category_code = "8";
                                        break;
                                    case 8:
                                        debt_category_code = "100";
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.tv_debt_status:
                // Index 0 stores an empty code, and indexes 1 to 3 store "1" to "3". Any other
                // index changes only the label and keeps the previous code. If the sheet is never
                // used, judgment_status stays null.
                new ActionSheetDialog(Activity_Debt_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItems(courts, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_debt_status.setText(courts[which]);
                                if (which == 0) {
                                    judgment_status = "";
                                }
                                if (which == 1) {
                                    judgment_status = "1";
                                }
                                if (which == 2) {
                                    judgment_status = "2";
                                }
                                if (which == 3) {
                                    judgment_status = "3";
                                }
                            }
                        }).show();
                break;
            case R.id.tv_debt_creatTime:
                // Created lazily on the first tap and reused afterwards.
                if (datePicker == null) {
                    datePicker = new com.zensavia.datepicker.DatePickerDialog(this);
                }
                // The picker writes its result into tv_debt_creatTime and opens on today's date,
                // written as yyyy-MM-dd. nullJudge reads that text back and compares it with today
                // in the same format.
                datePicker.showDatePicker(tv_debt_creatTime, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                break;
            // Each delete button passes its 1-based panel number. deleteDebtor converts it to a
            // list index.
            case R.id.tv_debt_delete_1:
                deleteDebtor(1);
                break;
            case R.id.tv_debt_delete_2:
                deleteDebtor(2);
                break;
            case R.id.tv_debt_delete_3:
                deleteDebtor(3);
                break;
            case R.id.tv_debt_submit:
                // Submitting starts with validation. The network request is sent only after
                // nullJudge passes and the photos are handled.
                upLoadPictrue();
                break;
            default:
                break;
        }

    }

    /*** 添加债务人信息 **/
    private void addDebtor(List<DebtorBean> debtorBeans) {

        // Redraws the debtor panels from the list. The add button is hidden at exactly three
        // debtors and shown otherwise. This method only makes panels visible; hiding the panels
        // that are no longer used is done by deleteDebtor before it calls here. With an empty list
        // the add button is shown and the loop does nothing.
        if (debtorBeans.size() == 3) {
            tv_debt_add.setVisibility(View.GONE);
        } else {
            tv_debt_add.setVisibility(View.VISIBLE);
        }
        // The switch tests the list size, not i, so every pass of the loop writes the same panels
        // with the same text.
        for (int i = 0; i < debtorBeans.size(); i++) {
            switch (debtorBeans.size()) {
                case 1:
                    ll_debtor_1.setVisibility(View.VISIBLE);
                    tv_debt_debtName.setText(debtorBeans.get(0).getDebter_name());
                    tv_debt_debtId.setText(debtorBeans.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(debtorBeans.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(debtorBeans.get(0).getCorporation_number());
                    // Each address line is the brief part with every '#' removed, followed by the
                    // detail part. The brief and detail getters are called without a null check,
                    // so the bean is expected to supply strings for all three addresses.
                    tv_debt_address_11.setText(debtorBeans.get(0).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(debtorBeans.get(0).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(debtorBeans.get(0).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(debtorBeans.get(0).getTelephone());
                    // When the first two '#'-separated parts of the brief are equal, the line is
                    // rewritten to show that part once. For example, brief "X#X#Y" with detail "Z"
                    // first shows "XXYZ" and is then replaced by "XYZ". Index 2 is read, so a
                    // non-empty brief needs at least three parts here.
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2]
                                    + debtorBeans.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2]
                                    + debtorBeans.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2]
                                    + debtorBeans.get(0).getDebter_address_detail_3());
                        }
                    }
                    break;
                // Same drawing as case 1 for the first debtor, plus panel 2 for the second bean.
                case 2:
                    ll_debtor_1.setVisibility(View.VISIBLE);
                    ll_debtor_2.setVisibility(View.VISIBLE);
                    tv_debt_debtName.setText(debtorBeans.get(0).getDebter_name());
                    tv_debt_debtId.setText(debtorBeans.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(debtorBeans.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(debtorBeans.get(0).getCorporation_number());
                    tv_debt_address_11.setText(debtorBeans.get(0).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(debtorBeans.get(0).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(debtorBeans.get(0).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(debtorBeans.get(0).getTelephone());
                    tv_debt_debtName_2.setText(debtorBeans.get(1).getDebter_name());
                    tv_debt_debtId_2.setText(debtorBeans.get(1).getDebter_number());
                    tv_debt_debtLegal_2.setText(debtorBeans.get(1).getCorporation_name());
                    tv_debt_debtLegalId_2.setText(debtorBeans.get(1).getCorporation_number());
                    tv_debt_address_21.setText(debtorBeans.get(1).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_1());
                    tv_debt_address_22.setText(debtorBeans.get(1).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_2());
                    tv_debt_address_23.setText(debtorBeans.get(1).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_3());
                    tv_debt_debtPhone_2.setText(debtorBeans.get(1).getTelephone());
                    // The duplicate-part rewrite is repeated for each address line of each debtor
                    // shown, because the plain lines above always keep both parts.
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2]
                                    + debtorBeans.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2]
                                    + debtorBeans.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2]
                                    + debtorBeans.get(0).getDebter_address_detail_3());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_1())) {
                        String[] address_21 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_1(), "#");
                        if (address_21[0].equals(address_21[1])) {
                            tv_debt_address_21.setText(address_21[0] + address_21[2]
                                    + debtorBeans.get(1).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_2())) {
                        String[] address_22 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_2(), "#");
                        if (address_22[0].equals(address_22[1])) {
                            tv_debt_address_22.setText(address_22[0] + address_22[2]
                                    + debtorBeans.get(1).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_3())) {
                        String[] address_23 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_3(), "#");
                        if (address_23[0].equals(address_23[1])) {
                            tv_debt_address_23.setText(address_23[0] + address_23[2]
                                    + debtorBeans.get(1).getDebter_address_detail_3());
                        }
                    }
                    break;
                // All three panels are shown and filled. This is the state in which addDebtor
                // hides the add button.
                case 3:
                    ll_debtor_1.setVisibility(View.VISIBLE);
                    ll_debtor_2.setVisibility(View.VISIBLE);
                    ll_debtor_3.setVisibility(View.VISIBLE);
                    tv_debt_debtName.setText(debtorBeans.get(0).getDebter_name());
                    tv_debt_debtId.setText(debtorBeans.get(0).getDebter_number());
                    tv_debt_debtLegal.setText(debtorBeans.get(0).getCorporation_name());
                    tv_debt_debtLegalId.setText(debtorBeans.get(0).getCorporation_number());
                    tv_debt_address_11.setText(debtorBeans.get(0).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_1());
                    tv_debt_address_12.setText(debtorBeans.get(0).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_2());
                    tv_debt_address_13.setText(debtorBeans.get(0).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(0).getDebter_address_detail_3());
                    tv_debt_debtPhone.setText(debtorBeans.get(0).getTelephone());
                    tv_debt_debtName_2.setText(debtorBeans.get(1).getDebter_name());
                    tv_debt_debtId_2.setText(debtorBeans.get(1).getDebter_number());
                    tv_debt_debtLegal_2.setText(debtorBeans.get(1).getCorporation_name());
                    tv_debt_debtLegalId_2.setText(debtorBeans.get(1).getCorporation_number());
                    tv_debt_address_21.setText(debtorBeans.get(1).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_1());
                    tv_debt_address_22.setText(debtorBeans.get(1).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_2());
                    tv_debt_address_23.setText(debtorBeans.get(1).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(1).getDebter_address_detail_3());
                    tv_debt_debtPhone_2.setText(debtorBeans.get(1).getTelephone());
                    tv_debt_debtName_3.setText(debtorBeans.get(2).getDebter_name());
                    tv_debt_debtId_3.setText(debtorBeans.get(2).getDebter_number());
                    tv_debt_debtLegal_3.setText(debtorBeans.get(2).getCorporation_name());
                    tv_debt_debtLegalId_3.setText(debtorBeans.get(2).getCorporation_number());
                    tv_debt_address_31.setText(debtorBeans.get(2).getDebter_address_brief_1().replaceAll("#", "")
                            + debtorBeans.get(2).getDebter_address_detail_1());
                    tv_debt_address_32.setText(debtorBeans.get(2).getDebter_address_brief_2().replaceAll("#", "")
                            + debtorBeans.get(2).getDebter_address_detail_2());
                    tv_debt_address_33.setText(debtorBeans.get(2).getDebter_address_brief_3().replaceAll("#", "")
                            + debtorBeans.get(2).getDebter_address_detail_3());
                    tv_debt_debtPhone_3.setText(debtorBeans.get(2).getTelephone());
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_1())) {
                        String[] address_11 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_1(), "#");
                        if (address_11[0].equals(address_11[1])) {
                            tv_debt_address_11.setText(address_11[0] + address_11[2]
                                    + debtorBeans.get(0).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_2())) {
                        String[] address_12 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_2(), "#");
                        if (address_12[0].equals(address_12[1])) {
                            tv_debt_address_12.setText(address_12[0] + address_12[2]
                                    + debtorBeans.get(0).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(0).getDebter_address_brief_3())) {
                        String[] address_13 = CommonUtils.split(debtorBeans.get(0).getDebter_address_brief_3(), "#");
                        if (address_13[0].equals(address_13[1])) {
                            tv_debt_address_13.setText(address_13[0] + address_13[2]
                                    + debtorBeans.get(0).getDebter_address_detail_3());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_1())) {
                        String[] address_21 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_1(), "#");
                        if (address_21[0].equals(address_21[1])) {
                            tv_debt_address_21.setText(address_21[0] + address_21[2]
                                    + debtorBeans.get(1).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_2())) {
                        String[] address_22 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_2(), "#");
                        if (address_22[0].equals(address_22[1])) {
                            tv_debt_address_22.setText(address_22[0] + address_22[2]
                                    + debtorBeans.get(1).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(1).getDebter_address_brief_3())) {
                        String[] address_23 = CommonUtils.split(debtorBeans.get(1).getDebter_address_brief_3(), "#");
                        if (address_23[0].equals(address_23[1])) {
                            tv_debt_address_23.setText(address_23[0] + address_23[2]
                                    + debtorBeans.get(1).getDebter_address_detail_3());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(2).getDebter_address_brief_1())) {
                        String[] address_31 = CommonUtils.split(debtorBeans.get(2).getDebter_address_brief_1(), "#");
                        if (address_31[0].equals(address_31[1])) {
                            tv_debt_address_31.setText(address_31[0] + address_31[2]
                                    + debtorBeans.get(2).getDebter_address_detail_1());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(2).getDebter_address_brief_2())) {
                        String[] address_32 = CommonUtils.split(debtorBeans.get(2).getDebter_address_brief_2(), "#");
                        if (address_32[0].equals(address_32[1])) {
                            tv_debt_address_32.setText(address_32[0] + address_32[2]
                                    + debtorBeans.get(2).getDebter_address_detail_2());
                        }
                    }
                    if (!TextUtils.isEmpty(debtorBeans.get(2).getDebter_address_brief_3())) {
                        String[] address_33 = CommonUtils.split(debtorBeans.get(2).getDebter_address_brief_3(), "#");
                        if (address_33[0].equals(address_33[1])) {
                            tv_debt_address_33.setText(address_33[0] + address_33[2]
                                    + debtorBeans.get(2).getDebter_address_detail_3());
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /*** 删除债务人信息 **/
    private void deleteDebtor(int id) {

        switch (debtorBeans.size()) {
            case 1:
                ll_debtor_1.setVisibility(View.GONE);
                ll_debtor_2.setVisibility(View.GONE);
                ll_debtor_3.setVisibility(View.GONE);
                // id - 1 turns the 1-based panel number into a list index. Only panels that are
                // shown have visible delete buttons, so id does not go past the list size.
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            case 2:
                ll_debtor_1.setVisibility(View.VISIBLE);
                ll_debtor_2.setVisibility(View.GONE);
                ll_debtor_3.setVisibility(View.GONE);
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            case 3:
                ll_debtor_1.setVisibility(View.VISIBLE);
                ll_debtor_2.setVisibility(View.VISIBLE);
                ll_debtor_3.setVisibility(View.GONE);
                debtorBeans.remove(id - 1);
                addDebtor(debtorBeans);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. saveData2SharePrefrence is also called from
        // onDestroy, so it runs again when the finished activity is destroyed.
        saveData2SharePrefrence();

    }

    /**
     * Inserts an empty MediaStore image row to get a content Uri, and passes it as EXTRA_OUTPUT so
     * the camera writes the full picture there. The camera starts only when
     * AccountRedirect.isIntentAvailable accepts the intent; otherwise a toast is shown. A null Uri
     * and an exception from the insert both show cant_insert_album.
     */
    public void photo() {
        try {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (imageUri != null) {
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                if (AccountRedirect.isIntentAvailable(this, openCameraIntent)) {
                    startActivityForResult(openCameraIntent, TAKE_PICTURE);
                } else {
                    BaseToast.showText(this, R.string.dont_have_camera_app).show();
                }
            } else {
                BaseToast.showText(this, R.string.cant_insert_album).show();
            }
        } catch (Exception e) {
            BaseToast.showText(this, R.string.cant_insert_album).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A photo is added only while fewer than nine are held, and it is read from the
                // Uri that photo() handed to the camera.
                if (tempBitmap.size() < Constants.maxImageCount && resultCode == RESULT_OK) {
                    // A missing Uri shows the same message as an unreadable path and returns
                    // straight away, so no image item is added.
                    if (imageUri == null) {
                        BaseToast.showText(this, "图片获取异常!").show();
                        return;
                    }
                    // The Uri is resolved to a file path through ImageUtils2. The stored ImageItem
                    // keeps only that path; the OSS path and flag are filled in later, when
                    // upLoadPictrue uploads it.
                    String picPath = ImageUtils2.getPathFromUri(imageUri, this);
                    if (TextUtils.isEmpty(picPath)) {
                        BaseToast.showText(this, "图片获取异常!").show();
                    } else {
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(picPath);
                        tempBitmap.add(takePhoto);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case GALLERY:
                // The result code is not checked here. Any returned Intent replaces the whole
                // list, so removals made in the gallery take effect. A null Intent, as from a
                // plain back press, leaves the list as it was.
                if (data != null) {
                    tempBitmap.clear();
                    tempBitmap.addAll((ArrayList<ImageItem>) data.getSerializableExtra("tempBitmap"));
                    adapter.notifyDataSetChanged();
                }
                break;

            case SELECT_PHOTO:
                // Same handling as GALLERY: the select screen's list replaces tempBitmap
                // wholesale.
                if (data != null) {
                    tempBitmap.clear();
                    tempBitmap.addAll((ArrayList<ImageItem>) data.getSerializableExtra("tempBitmap"));
                    adapter.notifyDataSetChanged();
                }
                break;
            case ADD_DEBTOR:
                // The bean is appended without a size check. The limit of three relies on
                // addDebtor hiding the add button.
                if (data != null) {
                    DebtorBean bean = (DebtorBean) data.getSerializableExtra("bean");
                    if (bean != null) {
                        debtorBeans.add(bean);
                        addDebtor(debtorBeans);
                    }
                }
                break;
        }
    }

    /**
     * Adapter for the photo grid. It holds no list of its own and reads tempBitmap from the
     * activity, so its cell count follows that list directly.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Starts the refresh loop in loading. It is called once, from findViewById.
         */
        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // One cell per photo, plus the add cell while below Constants.maxImageCount. For
            // example, 3 photos give 4 cells; a full list gives exactly Constants.maxImageCount
            // cells and no add cell.
            return tempBitmap.size() != Constants.maxImageCount ? tempBitmap.size() + 1 : Constants.maxImageCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, and getItemId returns 0, for every position. The click listener in
            // setListner works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: the ImageView is looked up once per inflated cell and kept
            // in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add cell is drawn with ImageUtils2.defaultImage as its display options instead
            // of a photo path.
            if (position == tempBitmap.size()) {
                ImageUtils2.imageLoader.displayImage("", holder.image, ImageUtils2.defaultImage);
                if (position == Constants.maxImageCount) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Photo cells load the stored local path through CommonUtils.toFileUrl.
                ImageUtils2.imageLoader.displayImage(CommonUtils.toFileUrl(tempBitmap.get(position).getImagePath()), holder.image);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the thread that builds the adapter, which is the UI thread in findViewById,
         * so handleMessage runs there. That makes it the place where the background loop in
         * loading can safely refresh the grid.
         */
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Runs on threadPoolManager, so the loop does not block the UI thread. For example, with
         * two photos and Constants.loadedCount at 0, the count steps to 1 and then 2 with a
         * refresh after each step and a 500 ms sleep, then one last refresh is posted and the loop
         * exits. That is three refreshes over about one second. With no photos it posts a single
         * refresh and stops.
         */
        public void loading() {
            threadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    while (true) {

                        // Constants.loadedCount is shared state. It is stepped once every 500 ms
                        // until it is at least the number of images, and each step posts a refresh
                        // instead of touching the adapter from this thread.
                        if (Constants.loadedCount >= tempBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        Constants.loadedCount++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        };
    }

    // ------------------------------------------数据 提交------------------------------------------------
    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // The loading dialog is dismissed and the server's message is shown on every response.
        // Only status "200" sets result code 1, clears the form and closes the screen. Any other
        // status leaves the form and the upload state in place, so the user can submit again.
        LoadingDialog.dismissLoading();
        BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        if (rInfo.getStatus().equals("200")) {
            setResult(1);
            clear();
            finish();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // The form and each image's upload state are kept, so a later submit re-uploads only the
        // images still marked as pending.
        LoadingDialog.dismissLoading();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the request body. photo_uri holds the OSS paths in tempBitmap order. Debtor keys get
     * no suffix for the first debtor and "_" plus (index + 1) for the others. For example, the
     * second debtor's name goes to "debter_name_2", and its first address code goes to
     * "debter_address_code_2_1"; the first debtor's first address code goes to
     * "debter_address_code_1".
     */
    private void sendData() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < tempBitmap.size(); i++) {
            array.put(tempBitmap.get(i).getOssPath());
        }
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < debtorBeans.size(); i++) {
                // The suffix expression yields "" when i is 0 and "_2" or "_3" for the later
                // debtors.
                json.put("debter_name" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getDebter_name());
                json.put("debter_number" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getDebter_number());
                json.put("corporation_name" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getCorporation_name());
                json.put("corporation_number" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getCorporation_number());
                json.put("telephone" + (i > 0 ? "_" + (i + 1) : ""), debtorBeans.get(i).getTelephone());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_" + "1",
                        debtorBeans.get(i).getDebter_address_code_1());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_" + "1",
                        debtorBeans.get(i).getDebter_address_brief_1());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_" + "1",
                        debtorBeans.get(i).getDebter_address_detail_1());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_" + "2",
                        debtorBeans.get(i).getDebter_address_code_2());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_" + "2",
                        debtorBeans.get(i).getDebter_address_brief_2());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_" + "2",
                        debtorBeans.get(i).getDebter_address_detail_2());
                json.put("debter_address_code" + (i > 0 ? "_" + (i + 1) : "") + "_" + "3",
                        debtorBeans.get(i).getDebter_address_code_3());
                json.put("debter_address_brief" + (i > 0 ? "_" + (i + 1) : "") + "_" + "3",
                        debtorBeans.get(i).getDebter_address_brief_3());
                json.put("debter_address_detail" + (i > 0 ? "_" + (i + 1) : "") + "_" + "3",
                        debtorBeans.get(i).getDebter_address_detail_3());

            }
            // org.json's put removes the key when given a null value. A code that was never set by
            // its sheet, such as judgment_status when the status sheet was not used, is therefore
            // left out of the body rather than sent as null.
            json.put("debt_category", debt_category_code);
            json.put("debt_category_extra", debt_category_extra);
            json.put("debt_price", debt_price);
            json.put("debt_principal", debt_principal);
            json.put("debt_derivative", debt_derivative);
            json.put("debt_begin_time", debt_time);
            json.put("transfer_price", transfer_price);
            json.put("judgment_court", judgment_court);
            json.put("judgment_status", judgment_status);
            json.put("judgment_number", judgment_number);
            json.put("claim", claim);
            json.put("photo_uri", array);
            // Action id 0, with this activity as the listener, so onSuccess or onError receives
            // the response. A JSON exception is printed, and no request is sent.
            postJson(ApiUrls.customDebtTransferPublishUrl, json, this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判空 *
     */
    private boolean nullJudge() {
        // Checks the form in a fixed order and stops at the first failure with its own toast. As a
        // side effect it copies the view texts into the fields that sendData posts, so it must run
        // before sendData. At least one debtor is required before anything else is checked.
        if (debtorBeans.size() <= 0) {
            BaseToast.showText(this, R.string.msg_null_entrust).show();

            return false;
        }
        // The category label is not trimmed, unlike the amount fields that follow.
        debt_category = tv_debt_category.getText().toString();
        debt_category_extra = et_debt_otherCat.getText().toString();
        debt_price = et_debt_debtTotal.getText().toString().trim();
        debt_principal = et_debt_principal.getText().toString().trim();
        debt_derivative = et_debt_derivative.getText().toString().trim();
        transfer_price = et_debt_price.getText().toString().trim();
        debt_time = tv_debt_creatTime.getText().toString().trim();
        judgment_court = et_debt_court.getText().toString().trim();
        judgment_number = et_debt_courtCode.getText().toString().trim();
        claim = et_debt_detail.getText().toString().trim();

        if (TextUtils.isEmpty(debt_category)) {
            BaseToast.showText(this, R.string.msg_null_debtCategory).show();

            return false;
        }
        // Extra category text is required, and must pass InputValidator.isValidText, only when the
        // label is "其他" and the code is "100". Both are set together by the index-8 entry of the
        // category sheet.
        if (TextUtils.equals("其他", debt_category) && (TextUtils.equals(debt_category_code, "100"))) {
            if (TextUtils.isEmpty(debt_category_extra)) {
                BaseToast.showText(this, R.string.msg_null_debt_category_extra).show();

                return false;
            }
            if (!InputValidator.isValidText(debt_category_extra)) {
                BaseToast.showText(this, R.string.msg_error_debt_category_extra).show();

                return false;
            }
        }

        // Only the total and the transfer price are required. The principal and derivative amounts
        // are read above but can be left empty.
        if (TextUtils.isEmpty(debt_price)) {
            BaseToast.showText(this, getString(R.string.msg_null_debtPrice)).show();

            return false;
        }

        if (TextUtils.isEmpty(transfer_price)) {
            BaseToast.showText(this, R.string.msg_null_debt_price).show();
            return false;
        }
        // The transfer price may not exceed the total. The difference is rounded to two decimals,
        // half up, before it is compared with zero. For example, total 100.00 and transfer 100.004
        // give -0.004, which rounds to 0.00 and passes; a transfer of 100.01 gives -0.01 and is
        // rejected.
        BigDecimal total = CommonUtils.toDecimal(debt_price);
        BigDecimal transfer = CommonUtils.toDecimal(transfer_price);
        if ((total.subtract(transfer)).setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ZERO) < 0) {
            BaseToast.showText(this, R.string.msg_error_debt_price).show();
            return false;
        }

        if (TextUtils.isEmpty(debt_time)) {
            BaseToast.showText(this, R.string.msg_null_debt_time).show();

            return false;
        }

        // The picked date is passed to CommonUtils.isDateNotAfter together with today's date in
        // the same yyyy-MM-dd form. A false result rejects the form with msg_error_time.
        if (!CommonUtils.isDateNotAfter(debt_time, (new SimpleDateFormat("yyyy-MM-dd").format(new Date())))) {
            BaseToast.showText(this, R.string.msg_error_time).show();
            return false;
        }

        // The claim text is optional. It is checked with InputValidator.isValidText only when
        // something was entered.
        if (!TextUtils.isEmpty(claim)) {
            if (!InputValidator.isValidText(claim)) {
                BaseToast.showText(this, R.string.msg_error_claim).show();

                return false;
            }
        }

        return true;
    }

    /**
     * Validation comes first, and at least one photo is required. An image is pending when its OSS
     * path is empty or it is not flagged as uploaded, and the pending paths are collected in list
     * order. If none are pending, for example on a retry after every upload succeeded but the post
     * failed, the form is sent straight away. Otherwise the pending paths go to OssUploader, which
     * reports back through onUploadSuccess or onUploadFailure.
     */
    private void upLoadPictrue() {
        if (nullJudge()) {
            if (!tempBitmap.isEmpty()) {
                LoadingDialog.showLoadingWithMessage(this, getString(R.string.msg_info_submit));
                List<String> pendingPaths = new ArrayList<String>();
                for (int i = 0; i < tempBitmap.size(); i++) {
                    if ("".equals(tempBitmap.get(i).getOssPath()) || !tempBitmap.get(i).isUploadSuccess()) {
                        pendingPaths.add(tempBitmap.get(i).getImagePath());
                    }
                }
                if (pendingPaths.isEmpty()) {
                    sendData();
                    return;
                }
                OssUploader ossUpload = new OssUploader(this, this);
                ossUpload.uploadAll(pendingPaths);
            } else {
                BaseToast.showText(this, getString(R.string.msg_null_photo)).show();
            }
        }
    }

    @Override
    public void onUploadSuccess(String[] strs) {

        // When there is one result per photo, each path is stored by index. Otherwise each result
        // goes to the first image not yet flagged as uploaded, which matches the order in which
        // upLoadPictrue collected the pending paths. For example, with four photos where the
        // second and fourth were pending, two results land on the second and then the fourth.
        if (strs.length == tempBitmap.size()) {
            for (int i = 0; i < tempBitmap.size(); i++) {
                tempBitmap.get(i).setOssPath(strs[i]);
                tempBitmap.get(i).setUploadSuccess(true);
            }
        } else {
            // The inner break stops after one image. Because that image is now flagged, the next
            // result finds the next unflagged image.
            for (int i = 0; i < strs.length; i++) {
                for (int j = 0; j < tempBitmap.size(); j++) {
                    if (!tempBitmap.get(j).isUploadSuccess()) {
                        tempBitmap.get(j).setOssPath(strs[i]);
                        tempBitmap.get(j).setUploadSuccess(true);
                        break;
                    }

                }
            }
        }
        // The post starts once every result has been recorded, so photo_uri holds the new OSS
        // paths.
        sendData();
    }

    @Override
    public void onUploadFailure(final String[] strs) {
        // The callback is moved onto the UI thread before it touches the dialog, the toast and the
        // shared list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
                BaseToast.showText(Activity_Debt_Publish.this, R.string.msg_info_failed).show();
                // A non-empty result string marks that image as uploaded. An empty one marks it as
                // pending, so the next submit sends only that image again. For equal lengths,
                // results are matched by index.
                if (strs.length == tempBitmap.size()) {
                    for (int i = 0; i < tempBitmap.size(); i++) {
                        if (!"".equals(strs[i])) {
                            tempBitmap.get(i).setUploadSuccess(true);
                        } else {
                            tempBitmap.get(i).setUploadSuccess(false);
                        }
                        tempBitmap.get(i).setOssPath(strs[i]);
                    }
                } else {
                    // Each result goes to the next image that upLoadPictrue sent, in list order.
                    for (int i = 0, j = 0; i < strs.length && j < tempBitmap.size(); j++) {
                        // Images that already have an OSS path and a success flag are skipped, the
                        // same test upLoadPictrue used to leave them out. For example, with the
                        // items done, pending and pending, and results "p" and "", the second
                        // image gets "p" and is flagged, the third gets "" and stays pending.
                        if (!"".equals(tempBitmap.get(j).getOssPath()) && tempBitmap.get(j).isUploadSuccess()) {
                            continue;
                        }
                        if (!"".equals(strs[i])) {
                            tempBitmap.get(j).setUploadSuccess(true);
                        } else {
                            tempBitmap.get(j).setUploadSuccess(false);
                        }
                        tempBitmap.get(j).setOssPath(strs[i++]);
                    }
                }
            }
        });

    }

    // ---------------------------------------private
    // Methods----------------------------------
    private void saveData2SharePrefrence() {
        CaseBean caseBean = new CaseBean();


    }

    private void putData2View() {
    }

    /**
     * Resets the screen after a successful post or after the user confirms the clear dialog. The
     * panel texts are not blanked, but the panels are hidden and are rewritten by addDebtor on the
     * next add. Both codes are reset to "" so an old pick does not carry into a new listing. The
     * grid is refreshed only when there were photos to remove.
     */
    private void clear() {
        ll_debtor_1.setVisibility(View.GONE);
        ll_debtor_2.setVisibility(View.GONE);
        ll_debtor_3.setVisibility(View.GONE);
        et_debt_detail.setText("");
        et_debt_derivative.setText("");
        et_debt_otherCat.setText("");
        et_debt_principal.setText("");
        et_debt_price.setText("");
        et_debt_debtTotal.setText("");
        et_debt_court.setText("");
        et_debt_courtCode.setText("");
        tv_debt_category.setText("");
        tv_debt_status.setText("");
        tv_debt_creatTime.setText("");

        debt_category_code = "";
        judgment_status = "";
        debtorBeans.clear();
        tv_debt_add.setVisibility(View.VISIBLE);
        if (tempBitmap.size() > 0) {
            tempBitmap.clear();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 清空
     **/
    protected void clearDialog() {
        // Shows a confirmation dialog. Only the positive button clears the form; the negative
        // button has a null listener and just closes the dialog.
        new CustomAlertDialog(this).useDefaultLayout().setTitle("提  示！").setMessage("确定要清空数据么？")
                .setNegativeButton("", null).setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // The save runs before the base class tears the activity down.
        saveData2SharePrefrence();
        super.onDestroy();
    }

}
