package com.ixrenix.quarora.approvalguidelines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrenix.quarora.approvalguidelines.adapter.ApproverChooseAdapter;
import com.ixrenix.quarora.approvalguidelines.entity.ApproversResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitApplyResponse;
import com.ixrenix.quarora.approvalguidelines.entity.SubmitBody;
import com.ixrenix.quarora.approvalguidelines.entity.UserStrategy;
import com.ixrenix.quarora.approvalguidelines.presenter.ApproverChoosePresenter;
import com.ixrenix.quarora.approvalguidelines.presenter.contact.ApproverChooseContact;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下一步审批人：按 Intent 的 "data"（type、taskId、comment、userStrategy）查询可选审批人，
 * 选中后提交（completeTask），成功时以 resultType="popPrePage" 返回
 */
public class ApproverChooseActivity extends BasicSherlockActivity implements ApproverChooseContact.View {

    private ApproverChoosePresenter mPresenter;
    private ApproverChooseAdapter mAdapter;
    private final List<ApproversResponse.Data> mApprovers = new ArrayList<>();
    private EditText etSearch;
    private String mTaskId;
    private String mComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setTitle("选择审批人");
        // 未提交就返回时也带回结果，调用方按 resultType 判断
        setResult(RESULT_CANCELED, new Intent().putExtra("resultType", "cancel"));

        Bundle data = getIntent().getBundleExtra("data");
        UserStrategy userStrategy = null;
        if (data != null) {
            mTaskId = data.getString("taskId");
            mComment = data.getString("comment");
            userStrategy = data.getParcelable("userStrategy");
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etSearch = new EditText(this);
        etSearch.setHint("输入姓名搜索");
        etSearch.setSingleLine(true);
        Button btnSearch = new Button(this);
        btnSearch.setText("搜索");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.searchApproverByName(etSearch.getText().toString().trim());
            }
        });
        RecyclerView rvApprovers = new RecyclerView(this);
        rvApprovers.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ApproverChooseAdapter(this, mApprovers);
        rvApprovers.setAdapter(mAdapter);
        Button btnSubmit = new Button(this);
        btnSubmit.setText("提交");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(etSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(btnSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(rvApprovers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(btnSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mPresenter = new ApproverChoosePresenter(this, this);
        mPresenter.setUserStrategy(userStrategy);
        mPresenter.loadApprovers();
    }

    private void submit() {
        List<ApproversResponse.Data> selected = mAdapter.getSelectLists();
        if (selected == null || selected.isEmpty()) {
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder users = new StringBuilder();
        for (ApproversResponse.Data d : selected) {
            if (users.length() > 0) {
                users.append(",");
            }
            users.append(d.getUsernumber());
        }
        SubmitBody body = new SubmitBody();
        body.setTaskId(mTaskId);
        body.setComments(mComment);
        body.setChoice(1);
        body.setNextStepUsers(users.toString());
        mPresenter.submitData(body);
    }

    private void showList(List<ApproversResponse.Data> response, boolean append) {
        if (!append) {
            mApprovers.clear();
        }
        if (response != null) {
            mApprovers.addAll(response);
        }
        mAdapter.updateAlphaLetters();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDataView(List<ApproversResponse.Data> response) {
        showList(response, false);
    }

    @Override
    public void refreshUpdateView(List<ApproversResponse.Data> response) {
        showList(response, false);
    }

    @Override
    public void loadMoreUpdateView(List<ApproversResponse.Data> response) {
        showList(response, true);
    }

    @Override
    public void filterUpdateView(List<ApproversResponse.Data> response) {
        showList(response, false);
    }

    @Override
    public void submitStatus(SubmitApplyResponse response) {
        if (response != null && "1".equals(response.status)) {
            Intent result = new Intent();
            result.putExtra("resultType", "popPrePage");
            setResult(RESULT_OK, result);
            finish();
        } else {
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmptyView() {
        showList(null, false);
        Toast.makeText(this, "没有可选的审批人", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorView() {
        Toast.makeText(this, "查询审批人失败", Toast.LENGTH_SHORT).show();
    }
}
