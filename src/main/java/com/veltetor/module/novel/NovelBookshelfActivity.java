/*
 * Shows the saved bookshelf in a three-column grid whose layout is built entirely in code, and
 * switches between a browse mode and an edit mode. onCreate builds the views, wires the adapter
 * and one shared click listener, then enters browse mode. onResume refreshes the avatar and
 * reloads the shelf from NovelsDataManager. The editing flag is the shared state: setEditing flips
 * it together with the adapter's select mode and the two bottom bars, and onResume, onBackPressed
 * and deleteSelected all consult it. The adapter reports its selection count back through a
 * listener, and updateEditorButtons turns that count into the delete and check-all labels.
 */
package com.veltetor.module.novel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.base.BaseActivity;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.module.novel.adapter.NovelsBookshelfAdapter;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;
import com.veltetor.utils.UrlLauncher;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 小说书架页：书架上的书（本地保存的书架）排成三列，点击打开阅读页，“+”打开小说站。
 * 编辑模式下可全选、删除（书被标记为已删除，等待同步），完成后回到浏览模式。
 */
public class NovelBookshelfActivity extends BaseActivity {
    /**
     * Number of columns handed to the GridLayoutManager.
     */
    static final int SPAN_COUNT = 3;
    /**
     * Appended to NOVEL_HOST for the search button, so the button opens NOVEL_HOST + "/search".
     */
    static final String SEARCH_PATH = "/search";

    LinearLayout mBgBookshelf;
    CircleImageView mImgLoginAvatar;
    ImageView mImgDefaultAvatar;
    RelativeLayout mRelAvatar;
    TextView mTvTitle;
    ImageView mImgSearch;
    RecyclerView mRecyclerBookshelf;
    RelativeLayout mRelEditorBottom;
    RelativeLayout mRelDefaultBottom;
    RelativeLayout mRelBackBottom;
    ImageView mImgBackBottom;
    TextView mTvEditor;
    TextView mTvCheckAll;
    TextView mTvDelete;
    TextView mTvComplete;
    View mShadowTop;
    View mShadowBottom;

    private NovelsBookshelfAdapter adapter;
    private Unbinder unbinder;
    /**
     * True while the shelf is in select mode. While it is set, onResume skips reloading entities
     * and onBackPressed leaves the mode instead of closing the page.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is built in code and set before ButterKnife.bind; the Unbinder that
        // bind returns is released in onDestroy.
        setContentView(buildContentView());
        unbinder = ButterKnife.bind(this);
        createMask();

        adapter = new NovelsBookshelfAdapter();
        // Night mode is set on the adapter before any entities arrive.
        adapter.setNightMode(mIsModeNight);
        adapter.setOnItemClickListener(new NovelsBookshelfAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, NovelsBookshelfEntity entity) {
                // A click that carries no entity is ignored.
                if (entity == null) {
                    return;
                }
                // A book never read has an order of 0 or less and opens at chapter 1. For id "42"
                // and order 0 the path is "42/1", which gives NOVEL_HOST + "/book/42/1".
                int chapter = entity.getOrder() > 0 ? entity.getOrder() : 1;
                UrlLauncher.openUrl(NovelBookshelfActivity.this,
                        NovelNumberFormatter.getReadUrl(entity.getId() + "/" + chapter));
            }

            @Override
            public void onAddItemClick() {
                // The add tile opens the novel site's root address.
                UrlLauncher.openUrl(NovelBookshelfActivity.this, NovelNumberFormatter.NOVEL_HOST);
            }
        });
        adapter.setOnSelectStateChangeListener(new NovelsBookshelfAdapter.OnSelectStateChangeListener() {
            @Override
            public void onSelectStateChange(int count) {
                // The adapter reports how many books are selected, and that count drives the
                // delete and check-all labels.
                updateEditorButtons(count);
            }
        });
        mRecyclerBookshelf.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mRecyclerBookshelf.setAdapter(adapter);

        // One listener serves all six controls and dispatches by view id in onViewClick.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        mRelBackBottom.setOnClickListener(clicks);
        mTvEditor.setOnClickListener(clicks);
        mTvCheckAll.setOnClickListener(clicks);
        mTvDelete.setOnClickListener(clicks);
        mTvComplete.setOnClickListener(clicks);
        mImgSearch.setOnClickListener(clicks);

        // Starts in browse mode, which also sets the initial bottom bar and labels. This call must
        // come after the adapter is created, because setEditing calls into it.
        setEditing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is refreshed on every resume, so a change to the stored novels token shows
        // when the page returns.
        updateAvatar();
        // While editing, the list and its selection are left as they are instead of being replaced
        // from the database.
        if (!editing) {
            adapter.setEntities(NovelsDataManager.getInstance().getBookshelfEntities());
        }
    }

    /**
     * Dispatches by id; the ids are the ones buildContentView assigns, so a renamed id must be
     * changed in both places. Unknown ids do nothing.
     */
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.rel_bookshelf_bottom_back) {
            finish();
        } else if (id == R.id.tv_bookshelf_editor) {
            setEditing(true);
        } else if (id == R.id.tv_bookshelf_complete) {
            setEditing(false);
        } else if (id == R.id.tv_bookshelf_check_all) {
            // Check-all toggles: when every book is selected it clears the selection, otherwise it
            // selects all.
            if (adapter.isAllSelected()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        } else if (id == R.id.tv_bookshelf_delete) {
            deleteSelected();
        } else if (id == R.id.img_bookshelf_search) {
            UrlLauncher.openUrl(this, NovelNumberFormatter.NOVEL_HOST + SEARCH_PATH);
        }
    }

    /** 选中的书从书架移除，并在数据库中标记为已删除（同步后真正删除） */
    private void deleteSelected() {
        // The selection is copied before adapter.deleteSelected runs, so the data manager receives
        // the books as they were selected.
        List<NovelsBookshelfEntity> selected = new ArrayList<>(adapter.getSelectedEntities());
        // With nothing selected there is no database write and no change on screen.
        if (selected.isEmpty()) {
            return;
        }
        // The rows are marked in the database first and only then removed from the adapter.
        NovelsDataManager.getInstance().markBookshelfDeleted(selected);
        adapter.deleteSelected();
        // After the deletion nothing is selected, so the labels fall back to their plain texts.
        updateEditorButtons(0);
        // When the last book is gone, the page drops back to browse mode.
        if (adapter.getEntities().isEmpty()) {
            setEditing(false);
        }
    }

    /**
     * Keeps the flag, the adapter's select mode and the visible bottom bar in step, and resets the
     * shown selection count to 0 on every switch. It is called from onCreate, the done button,
     * back and the empty-after-delete case.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        adapter.setSelectMode(editing);
        mRelEditorBottom.setVisibility(editing ? View.VISIBLE : View.GONE);
        mRelDefaultBottom.setVisibility(editing ? View.GONE : View.VISIBLE);
        updateEditorButtons(0);
    }

    private void updateEditorButtons(int selectedCount) {
        // Delete is enabled only when something is selected; 3 selected books read as "删除(3)".
        mTvDelete.setEnabled(selectedCount > 0);
        mTvDelete.setText(selectedCount > 0 ? "删除(" + selectedCount + ")" : "删除");
        // The label offers cancel only when the count is above 0 and the adapter reports all
        // selected, so a count of 0 always gives "全选".
        boolean all = selectedCount > 0 && adapter.isAllSelected();
        mTvCheckAll.setText(all ? "取消全选" : "全选");
    }

    private void updateAvatar() {
        AccountCenter.AccountPrefs prefs = AccountCenter.AccountPrefs.getInstance();
        // A stored novels token counts as signed in. The round avatar is then shown and loaded
        // from the stored avatar path through toAvatarUrl, with the night or day login drawable
        // passed along. Without a token only the default icon shows.
        if (prefs.hasNovelsToken()) {
            mImgLoginAvatar.setVisibility(View.VISIBLE);
            mImgDefaultAvatar.setVisibility(View.GONE);
            ImageLoadUtil.getInstance(this).displayImage(NovelsHelper.toAvatarUrl(prefs.getNovelsUserAvatar()),
                    mImgLoginAvatar, mIsModeNight ? R.drawable.news_novel_login_night : R.drawable.news_novel_login);
        } else {
            mImgLoginAvatar.setVisibility(View.GONE);
            mImgDefaultAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the page from top to bottom: a bar with the avatar, a centred title and a
     * right-aligned search icon; a 1dp shadow line; the recycler; a second shadow line; the
     * default bottom bar with back and edit; and the editor bottom bar with check-all, delete and
     * done. Colours and icons follow mIsModeNight.
     */
    private View buildContentView() {
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.ll_bookshelf);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mIsModeNight ? Color.parseColor("#1B1B1B") : Color.WHITE);

        RelativeLayout top = new RelativeLayout(this);
        top.setPadding(pad, pad, pad, pad);
        // Both avatar views sit at the same spot in one RelativeLayout, and updateAvatar makes
        // only one of them visible.
        RelativeLayout avatar = new RelativeLayout(this);
        avatar.setId(R.id.rel_bookshelf_avatar);
        CircleImageView loginAvatar = new CircleImageView(this);
        loginAvatar.setId(R.id.img_bookshelf_avatar_login);
        avatar.addView(loginAvatar, new RelativeLayout.LayoutParams(dp(32), dp(32)));
        ImageView defaultAvatar = new ImageView(this);
        defaultAvatar.setId(R.id.img_bookshelf_avatar_default);
        defaultAvatar.setImageResource(mIsModeNight ? R.drawable.news_novel_login_night : R.drawable.news_novel_login);
        avatar.addView(defaultAvatar, new RelativeLayout.LayoutParams(dp(32), dp(32)));
        top.addView(avatar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(this);
        title.setId(R.id.tv_bookshelf_title);
        title.setText("书架");
        title.setTextSize(17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(title, titleParams);
        ImageView search = new ImageView(this);
        search.setId(R.id.img_bookshelf_search);
        search.setImageResource(mIsModeNight ? R.drawable.news_novel_search_night : R.drawable.news_novel_search);
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(dp(32), dp(32));
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.addView(search, searchParams);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View shadowTop = new View(this);
        shadowTop.setId(R.id.news_shadow);
        shadowTop.setBackgroundColor(Color.parseColor("#14000000"));
        root.addView(shadowTop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        RecyclerView recycler = new RecyclerView(this);
        recycler.setId(R.id.recycler_bookshelf);
        // A height of 0 with weight 1 gives the recycler all the height the bars leave.
        root.addView(recycler, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View shadowBottom = new View(this);
        shadowBottom.setId(R.id.bottom_navbar_shadow);
        shadowBottom.setBackgroundColor(Color.parseColor("#14000000"));
        root.addView(shadowBottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        // Both bottom bars are added here, and setEditing keeps exactly one of them visible.
        RelativeLayout defaultBottom = new RelativeLayout(this);
        defaultBottom.setId(R.id.rel_bookshelf_default_bottom);
        RelativeLayout back = new RelativeLayout(this);
        back.setId(R.id.rel_bookshelf_bottom_back);
        back.setPadding(pad, pad, pad, pad);
        ImageView backIcon = new ImageView(this);
        backIcon.setId(R.id.img_bookshelf_bottom_back);
        backIcon.setImageResource(mIsModeNight ? R.drawable.bottom_navbar_btn_back_night : R.drawable.bottom_navbar_btn_back);
        back.addView(backIcon);
        defaultBottom.addView(back, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView editor = bottomText(R.id.tv_bookshelf_editor, "编辑");
        RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        defaultBottom.addView(editor, editorParams);
        root.addView(defaultBottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout editorBottom = new RelativeLayout(this);
        editorBottom.setId(R.id.rel_bookshelf_editor_bottom);
        LinearLayout editorButtons = new LinearLayout(this);
        editorButtons.setGravity(Gravity.CENTER_VERTICAL);
        // Equal weights split the editor bar into three buttons of equal width.
        editorButtons.addView(bottomText(R.id.tv_bookshelf_check_all, "全选"),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editorButtons.addView(bottomText(R.id.tv_bookshelf_delete, "删除"),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editorButtons.addView(bottomText(R.id.tv_bookshelf_complete, "完成"),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editorBottom.addView(editorButtons, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(editorBottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Builds a centred 15sp label with 14dp padding on every side, used for the bottom-bar
     * buttons.
     */
    private TextView bottomText(int id, String text) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = dp(14);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(15);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding half up by adding 0.5 before truncation: 14dp at density
        // 1.75 is 24.5 + 0.5, which truncates to 25 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and the page stays open.
        if (editing) {
            setEditing(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // unbinder is null if onCreate did not get as far as binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
