/*
 * Shows the signed-in user's own profile: a default avatar above a list of label and value rows.
 * onCreate reads the name, account, mobile, enterprise name and enterprise number from UserProxy
 * into otherInfoPair before attaching the adapter. PersonalInfoAdapter uses that list for both the
 * row count and the binding, so the order of the list is the display order. Each ViewHolder finds
 * its two TextViews once, and setup copies one pair into them.
 */
package com.ixrenix.quarora.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.itemdecoration.DividerItemDecoration;
import com.ixrenix.quarora.util.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

public class PersonalInfoActivity extends BasicSherlockActivity {

    /**
     * Filled once in onCreate; the adapter reads it by position, so each added pair becomes one
     * row.
     */
    private List<Pair<String, String>> otherInfoPair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarStyle(132);
        setNeedSlidingBar(false);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setContentView(R.layout.activity_personal_info);
        setTitle(getString(R.string.personal_info));

        otherInfoPair = new ArrayList<>();
        otherInfoPair.add(new Pair<>(getString(R.string.personal_info_name), UserProxy.getUserName()));
        // The numeric account and enterprise number are turned into strings with String.valueOf so
        // that every pair holds text.
        otherInfoPair.add(new Pair<>(getString(R.string.personal_info_e_account), String.valueOf(UserProxy.getEAccount())));
        otherInfoPair.add(new Pair<>(getString(R.string.personal_info_phone_num), UserProxy.getMobile()));
        otherInfoPair.add(new Pair<>(getString(R.string.personal_info_enterprise_name), UserProxy.getEnterpriseName()));
        otherInfoPair.add(new Pair<>(getString(R.string.personal_info_enterprise_num), String.valueOf(UserProxy
                .getEnterpriseNumber())));

        ImageView portrait = (ImageView) findViewById(R.id.personal_info_portrait);
        // The avatar image is chosen by AvatarUtil from the app's current online state.
        portrait.setImageDrawable(AvatarUtil.getDefaultAvatar(AppContext.getInstance().isOnLine(), false));

        RecyclerView otherInfo = (RecyclerView) findViewById(R.id.personal_info_others);
        otherInfo.setLayoutManager(new LinearLayoutManager(this));
        otherInfo.addItemDecoration(new DividerItemDecoration(this, 1));
        otherInfo.setAdapter(new PersonalInfoAdapter());
    }

    private final class PersonalInfoAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Passing false for attachToRoot lets the RecyclerView attach the row itself while
            // still applying the parent's layout parameters.
            return new ViewHolder(inflater.inflate(R.layout.item_personal_info_others, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The adapter position indexes otherInfoPair directly; it stays in range because
            // getItemCount returns the list size.
            holder.setup(otherInfoPair.get(position));
        }

        @Override
        public int getItemCount() {
            return otherInfoPair.size();
        }
    }

    private final class ViewHolder extends RecyclerView.ViewHolder {

        TextView key;
        TextView value;

        /**
         * Looks up the key and value views once per holder, so binding a row does not search the
         * view tree again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.personal_info_others_item_key);
            value = (TextView) itemView.findViewById(R.id.personal_info_others_item_value);
        }

        void setup(Pair<String, String> item) {
            key.setText(item.first);
            value.setText(item.second);
        }
    }
}
