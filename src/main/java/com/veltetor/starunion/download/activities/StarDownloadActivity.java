/*
 * Hosts one web-backed fragment for the star union page. The static starters pack the URL, open
 * type, money and page-from values into an Intent. onCreate reads them back, sets the title from
 * the open type and attaches a StarUnionFragment built from the same values. Back presses from the
 * toolbar button and from the system key both go to that fragment when it exists, so the fragment
 * decides whether the page handles back or the activity closes.
 */
package com.veltetor.starunion.download.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.starunion.download.fragments.StarUnionFragment;

public class StarDownloadActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the starters and parseIntent; both sides must use the same
     * string values.
     */
    public static final String KEY_JUMP_URL = "open_url";
    public static final String KEY_OPEN_TYPE = "open_type";
    public static final String KEY_GET_MONEY = "get_monkey";
    public static final String KEY_PAGE_FROM = "page_from";
    @BindView(R.id.union_app_download_back)
    ImageView mBackBtn;
    @BindView(R.id.tv_star_title)
    TextView mTitleView;
    Unbinder unbinder ;

    private String openUrl;
    private String openType;
    private String getMoney;
    private String pageFrom;
    /**
     * Null when no URL was passed, which makes both back paths simply finish the activity.
     */
    private StarUnionFragment fragment;

    /**
     * Must run after ButterKnife.bind because it writes to mTitleView. Any open type other than
     * "h5_answer", including null, gets the download title.
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if(intent !=null){
            openUrl = intent.getStringExtra(KEY_JUMP_URL);
            openType = intent.getStringExtra(KEY_OPEN_TYPE);
            getMoney = intent.getStringExtra(KEY_GET_MONEY);
            pageFrom = intent.getStringExtra(KEY_PAGE_FROM);
        }
        if(TextUtils.equals(openType, "h5_answer")){
            mTitleView.setText(R.string.star_answer_question);
        }else{
            mTitleView.setText(R.string.download_star_app_my_money);
        }
    }

    private void addFragment(){
        // Without a URL nothing is added and fragment stays null.
        if(TextUtils.isEmpty(openUrl)){
            return;
        }
        // After a recreate the fragment manager restores the previous fragment into the container,
        // so it is reused here instead of stacking a second copy on top.
        if(getSupportFragmentManager().findFragmentById(R.id.download_star_app_contrains) instanceof StarUnionFragment){
            fragment = (StarUnionFragment) getSupportFragmentManager().findFragmentById(R.id.download_star_app_contrains);
            return;
        }
        if(fragment == null) {
            fragment = StarUnionFragment.newInstance(openUrl, getMoney, openType, pageFrom);
        }
        // commitAllowingStateLoss lets the add go through even after state was saved, but in that
        // case the transaction may be lost.
        getSupportFragmentManager().beginTransaction().add(R.id.download_star_app_contrains,fragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing for a null context or an empty URL. NEW_TASK lets a non-activity context, such
     * as the application, start the page.
     */
    public static void startStarAppActivity(Context context , String compatibleUrl, String money, String type, String pageFrom ){
        if(context ==null || TextUtils.isEmpty(compatibleUrl)){
            return;
        }
        Intent intent = new Intent(context, StarDownloadActivity.class);
        intent.putExtra(KEY_JUMP_URL, compatibleUrl);
        intent.putExtra(KEY_OPEN_TYPE, type);
        intent.putExtra(KEY_GET_MONEY, money);
        intent.putExtra(KEY_PAGE_FROM, pageFrom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument starter but without page_from, so the fragment later reads that
     * value as "" through its default.
     */
    public static void startStarAppActivity(Context context , String compatibleUrl, String money, String type ){
        if(context ==null || TextUtils.isEmpty(compatibleUrl)){
            return;
        }
        Intent intent = new Intent(context, StarDownloadActivity.class);
        intent.putExtra(KEY_JUMP_URL, compatibleUrl);
        intent.putExtra(KEY_OPEN_TYPE, type);
        intent.putExtra(KEY_GET_MONEY, money);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_star_app);
        updateImmersionBar();
        // Binding must come before parseIntent and addFragment, which use the bound views and the
        // parsed extras.
        unbinder = ButterKnife.bind(this);
        parseIntent();
        addFragment();
    }

    @OnClick(R.id.union_app_download_back)
    public void clickBack(){
        // A click that arrives while the activity is already finishing is ignored.
        if(this.isFinishing()){
            return;
        }
        if(fragment != null){
            fragment.onBackPressed();
        }else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(fragment != null){
            fragment.onBackPressed();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
