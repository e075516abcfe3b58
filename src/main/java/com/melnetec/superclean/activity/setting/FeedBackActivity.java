package com.melnetec.superclean.activity.setting;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.app.ContextHolder;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util.ToastUtils;
import com.common.android.library_common.util.shape.ShapeUtils;
import com.common.android.library_common.util_common.view.MyGridView;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.adapter.FeedbackMenuAdapter;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.my.BN_Guestion;
import com.melnetec.superclean.api.common.FeedbackApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback form. loadQuestions fetches a JSON map of suggestion tags, turns each entry into a
 * BN_Guestion, preselects the first and fills the grid adapter. A tap in the grid keeps a single
 * tag selected. Submitting validates the text and phone, takes the selected tag's value and sends
 * all three through FeedbackApi. On success it shows a toast, posts a close-menu event and
 * finishes; on failure it shows the server's error text. initViews must run before loadQuestions
 * because the callback uses menuAdapter.
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.et_feedback)
    EditText mEtFeedback;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.gv_menu)
    MyGridView mGvMenu;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    protected FeedbackMenuAdapter menuAdapter;
    /**
     * Items are only ever added, never removed, so every successful load appends its tags again.
     */
    protected List<BN_Guestion> questions = new ArrayList<>();

    private void loadQuestions() {
        FeedbackApi.fetchQuestions(this, new HttpCallback<Map<String, String>>(this) {
            @Override
            protected void onSuccess(Map<String, String> value) {
                // The tags arrive as a JSON string stored under SUGGESTION_TAGS_KEY in the
                // response map, so they are parsed a second time below.
                String tagsStr = value.get(AppConstants.SUGGESTION_TAGS_KEY);
                if (!TextUtils.isEmpty(tagsStr)) {
                    // LinkedHashMap keeps the JSON order, so the grid lists tags in server order.
                    // For example, {a: Slow, b: Crash} becomes two questions, and the one with key
                    // a and value Slow is preselected.
                    LinkedHashMap<String, String> tagmap = new Gson().fromJson(tagsStr, new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType());
                    for (String key : tagmap.keySet()) {
                        String title = tagmap.get(key);
                        BN_Guestion question = new BN_Guestion();
                        question.setKey(key);
                        question.setValue(title);
                        questions.add(question);
                    }
                }
                // Preselecting the first tag means a submit carries a non-empty tag whenever at
                // least one tag exists.
                if (questions.size() > 0) {
                    questions.get(0).setSelect(true);
                }
                menuAdapter.setData(questions);
            }

            // A failed fetch leaves the grid empty, and a submit then sends an empty tag.
            @Override
            protected void onFailure(BN_Exception ex) {

            }
        }, false, null);
    }

    private void initViews() {
        GradientDrawable feedbackBackground = ShapeUtils.createDrawable(this, ShapeUtils.ShapeType.RECTANGLE,
                getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_11), 1f, 5f);
        mEtFeedback.setBackgroundDrawable(feedbackBackground);
        GradientDrawable phoneBackground = ShapeUtils.createDrawable(this, ShapeUtils.ShapeType.RECTANGLE,
                getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_11), 1f, 5f);
        mEtPhone.setBackgroundDrawable(phoneBackground);
        menuAdapter = new FeedbackMenuAdapter(this);
        mGvMenu.setAdapter(menuAdapter);
        mGvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is cleared before the tapped one is set, so at most one tag is
                // selected.
                for (BN_Guestion question : menuAdapter.getItems()) {
                    question.setSelect(false);
                }
                menuAdapter.getItems().get(position).setSelect(true);
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.main_color).fitsSystemWindows(true).init();
        initViews();
        loadQuestions();

        setPageActive(true);
    }

    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else {
            String phone = mEtPhone.getText().toString();
            String feedback = mEtFeedback.getText().toString();

            // The checks run in this order and stop at the first failure: empty feedback, empty
            // phone, feedback over 255 characters, then phone over 50 characters. So only one
            // toast is shown.
            if (TextUtils.isEmpty(feedback)) {
                ToastUtils.show(ContextHolder.getContext(), getResources().getString(R.string.feedback_hint_7));
                return;
            }

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(ContextHolder.getContext(), getResources().getString(R.string.feedback_hint_6));
                return;
            }
            if (feedback.length() > 255) {
                ToastUtils.show(ContextHolder.getContext(), getResources().getString(R.string.feedback_hint_9));
                return;
            }
            if (!TextUtils.isEmpty(phone) && phone.length() > 50) {
                ToastUtils.show(ContextHolder.getContext(), getResources().getString(R.string.feedback_hint_8));
                return;
            }
            // Sends the selected tag's value, its display title, not its key. If nothing is
            // selected it sends an empty string.
            String tags = "";
            for (BN_Guestion question : menuAdapter.getItems()) {
                if (question.isSelect()) {
                    tags = question.getValue();
                    break;
                }
            }
            FeedbackApi.submitFeedback(this, feedback, phone, tags, new HttpCallback<Object>(this, true) {
                @Override
                protected void onSuccess(Object value) {
                    ToastUtils.show(ContextHolder.getContext(), getResources().getString(R.string.feedback_hint_10));

                    // Posts ET_Clean with TASKID_CLOSE_MENU to EventBus subscribers before this
                    // page finishes.
                    EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_CLOSE_MENU));
                    finish();
                }

                @Override
                protected void onFailure(BN_Exception ex) {
                    ToastUtils.show(ContextHolder.getContext(), ex.getErrorDesc());
                }
            }, false, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_feedback;
    }


}
