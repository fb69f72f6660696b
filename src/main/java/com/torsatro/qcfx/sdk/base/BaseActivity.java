/*
 * Template activity that sets the content view from getLayoutId(), then calls handleIntent,
 * initData, initView and initListener in that fixed order, so subclasses fill in steps instead of
 * overriding onCreate.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.annotations.Nullable;

public abstract class BaseActivity extends Activity {

    /**
     * 初始化UI activity 之前的View
     * return 传入Layout文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 加载view
     */
    public abstract void initView();

    /**
     * 事件监听
     */
    public abstract void initListener();

    /**
     * Intent处理方法，如果有intent数据需要子类实现此方法
     */
    public abstract void handleIntent(Intent intent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        Intent intent = getIntent();
        // handleIntent runs before initData, so data setup can use values taken from the launching
        // intent; when there is no intent it is skipped.
        if (intent != null) {
            handleIntent(intent);
        }
        initData();
        initView();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
