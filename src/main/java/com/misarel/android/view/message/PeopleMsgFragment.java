/*
 * Lists the signed-in user's IM conversations and opens a chat screen when one is tapped. initData
 * returns early when no auth token is stored; otherwise it asks the SDK's conversation manager for
 * up to 50 conversations and replaces the list contents on success. Pull-to-refresh, resume,
 * becoming unhidden, a StubHolder event and the app's connectivity-change broadcast each lead to
 * initData, most after clearing the list. initAdapter must run before these, since it creates the
 * list, the adapter and the receiver and registers for EventBus and the broadcast.
 */
package com.misarel.android.view.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.ConversationAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.StubHolder;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.widget.LinearDividerDecoration;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeopleMsgFragment extends BaseSwipeListFragment {

    private List<V2TIMConversation> conversations;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private int offset = 0;
    private IntentFilter intentFilter;
    private myreceiver receiver;

    /**
     * Clears the list and reloads it whenever the connectivity-change action registered in
     * initAdapter arrives.
     */
    public class myreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent1) {
            // Clearing first removes old rows from view while the new request is in flight.
            if (conversations != null && conversations.size() > 0) {
                conversations.clear();
                adapter.notifyDataSetChanged();
            }
            offset = 0;
            initData();
        }
    }

    @Override
    protected void onRequestFinished() {
        super.onRequestFinished();
        // Redraws the list after the base class reports a finished request.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(StoragePaths.authToken)) {
            return;
        }
        // The request starts at 0 with a count of 50, so each load returns the same first page.
        V2TIMManager.getConversationManager().getConversationList(0, 50, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // The spinner is stopped on both success and error, so a failed load does not
                // leave it running.
                refreshLayout.setRefreshing(false);
                // The old rows are dropped before the returned page is added, so the result
                // replaces the list rather than extending it.
                if (conversations != null && conversations.size() > 0) {
                    conversations.clear();
                }
                conversations.addAll(v2TIMConversationResult.getConversationList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected boolean tryLoadData() {
        // Clears the list and resets offset before the base class decides whether to load.
        if (conversations != null && conversations.size() > 0) {
            conversations.clear();
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        return loadDataIfReady(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only if initAdapter ran, so unregistering is skipped otherwise.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StubHolder holder) {
        refreshData();
        EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
        }
    }

    public void refreshList() {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground clears the shown rows and fetches the list again.
        if (conversations != null && conversations.size() > 0) {
            conversations.clear();
            adapter.notifyDataSetChanged();
        }
        initData();
    }

    @Override
    protected void initAdapter() {
        // Guarded so that a second initAdapter call does not register twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        enableLoadMore(true);
        conversations = new ArrayList<>();

        // The adapter is built on the same list that initData later clears and fills.
        adapter = new ConversationAdapter(conversations);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(activity, LinearLayoutManager.VERTICAL));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openChat(position);
            }
        });

        receiver = new myreceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.misarel.android.CONNECTIVITY_CHANGE");
        // Registered on the host activity; onDestroy unregisters it when the fragment goes away.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    String lastUserId = "";

    private void openChat(int position) {
        List<String> list = new ArrayList<>();
        // The chat partner is taken from the conversation's user ID. It is also
        // kept in lastUserId for use in the callback.
        V2TIMConversation conversation = conversations.get(position);
        list.add(conversation.getUserID());
        lastUserId = conversation.getUserID();
        final String faceUrl = conversation.getFaceUrl();
        // Asks for the friend profile of the one user ID, so the result list is read at index 0.
        V2TIMManager.getFriendshipManager().getFriendsInfo(list, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Intent intent = new Intent(context, AppointmentChatActivity.class);
                intent.putExtra("memberNo", lastUserId);
                // The friend remark is used as the display name when it is set; otherwise the
                // profile nickname is used.
                if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark())) {
                    intent.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                } else {
                    intent.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                }
                // The face URL was read when the item was clicked, so later list changes do not
                // affect it.
                intent.putExtra("img", faceUrl);
                intent.putExtra("url", "2");
                context.startActivity(intent);
            }

            @Override
            public void onError(int i, String s) {
                // On failure no chat is opened; the SDK's error text is shown as a toast.
                ToastUtils2.showToast(s);
            }
        });
    }

    @Override
    protected void hideFooter() {
        // Load-more moves offset forward by 10 and requests again.
        offset = offset + 10;
        initData();
    }

    @Override
    protected void refreshData() {
        // Clears the shown rows and resets offset before requesting the list again.
        if (conversations.size() > 0) {
            conversations.clear();
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_people_msg;
    }

}
