/*
 * Shows a video's comments in a dialog-styled screen and lets the user post one. bindEvent reads
 * the video id and wires the list and buttons, and initData fetches the list; loadComments reads
 * videoId and mAdapter, so it relies on bindEvent having set them. Both requests run on the io
 * scheduler, deliver on the main thread and are bound to the screen's lifecycle. A successful send
 * clears the input and fetches the whole list again, so the new comment appears only from the
 * server's answer.
 */
package com.selretro.lepai.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selretro.lepai.R;
import com.selretro.lepai.adapter.VideoCommentListAdapter;
import com.selretro.lepai.base.BaseAppDialogActivity;
import com.selretro.lepai.base.Config;
import com.selretro.lepai.bean.EventBean;
import com.selretro.lepai.bean.VideocommentEntity;
import com.selretro.lepai.client.Client;
import com.selretro.lepai.tools.EasyToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * The comments of one video (extra "id") and a box to add one. A comment sent posts EventBean(90012, position) with
 * the extra "position", so the player screen adds it to that video's count.
 */
public class VideoCommentActivityDialog extends BaseAppDialogActivity {

    private VideoCommentListAdapter mAdapter;
    private int videoId;

    @Override
    public int initView() {
        return R.layout.activity_dialog_video_comment;
    }

    @Override
    public void initStatusBar() {
    }

    @Override
    public void bindEvent(@Nullable Bundle saveInstanceState) {
        // A missing "id" extra gives 0, which is still sent as video_id.
        videoId = getIntent().getIntExtra("id", 0);
        // The adapter starts empty; each successful load replaces its whole content through
        // updateData.
        mAdapter = new VideoCommentListAdapter(getMContext(), new ArrayList<>(), R.layout.adapter_video_comment);
        RecyclerView dataView = findViewById(R.id.dataView);
        dataView.setLayoutManager(new LinearLayoutManager(getMContext()));
        dataView.setAdapter(mAdapter);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String content = ((EditText) findViewById(R.id.etComment)).getText().toString();
            // TextUtils.isEmpty only rejects an empty string, so input made only of spaces is
            // still sent.
            if (TextUtils.isEmpty(content)) {
                EasyToast.DEFAULT.show("请输入评论内容");
            } else {
                sendComment(content);
            }
        });
    }

    @Override
    public void initData() {
        loadComments();
    }

    private void loadComments() {
        // Each request starts from the base request map, adds video_id, and passes the map through
        // responseBodyFnc to build the request body.
        ArrayMap<String, Object> map = Config.Http.INSTANCE.getBaseRequest();
        map.put("video_id", videoId);
        Config.Http.INSTANCE.getDataApi()
                .getVideoCommentList(Client.Companion.getINSTANCE().responseBodyFnc(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<VideocommentEntity>bindToLifecycle())
                .subscribe(result -> {
                    // A failed result only shows the server's msg, and the list keeps its rows. A
                    // success with null data hands an empty list to updateData, which clears the
                    // list.
                    if (result.isSuccess()) {
                        List<VideocommentEntity.DataBean> list = new ArrayList<>();
                        if (result.getData() != null) list.addAll(result.getData());
                        mAdapter.updateData(list);
                    } else {
                        EasyToast.DEFAULT.show(result.getMsg());
                    }
                }, error -> EasyToast.DEFAULT.show(error.getMessage()));
    }

    private void sendComment(String content) {
        // The loading indicator is closed in both the success and the error branch, so no outcome
        // leaves it open.
        showLoadingProgress("正在发送");
        ArrayMap<String, Object> map = Config.Http.INSTANCE.getBaseRequest();
        map.put("video_id", videoId);
        map.put("content", content);
        Config.Http.INSTANCE.getDataApi()
                .getVideoComment(Client.Companion.getINSTANCE().responseBodyFnc(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<VideocommentEntity>bindToLifecycle())
                .subscribe(result -> {
                    cancelLoadingProgress();
                    if (result.isSuccess()) {
                        ((EditText) findViewById(R.id.etComment)).setText("");
                        // A missing "position" extra is sent as "0". The event is posted before
                        // the reload, and whether that reload succeeds does not affect it.
                        EventBus.getDefault().post(new EventBean(90012, String.valueOf(getIntent().getIntExtra("position", 0))));
                        // Fetches the full list again instead of adding the sent comment locally.
                        loadComments();
                    } else {
                        EasyToast.DEFAULT.show(result.getMsg());
                    }
                }, error -> {
                    cancelLoadingProgress();
                    EasyToast.DEFAULT.show(error.getMessage());
                });
    }
}
