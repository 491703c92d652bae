/*
 * Lists the titles of the shared article list held in MyApplication and opens ShareActivity for
 * the tapped one, passing that article's share data as JSON text. The articles are copied into a
 * private list when the screen is created, so later changes to the shared list do not shift the
 * positions the click handler reads.
 */
package com.selbetra.kejigs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.base.MyBaseActivity;
import com.selbetra.kejigs.bean.ArticleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发赚钱：列出文章，点一篇打开分享页
 */
public class ForwardActivity extends MyBaseActivity {

    /**
     * Filled once in onCreate, in the same order as the adapter's titles, so one list position
     * indexes both.
     */
    private List<ArticleData> mArticles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null shared list leaves the screen empty rather than failing.
        if (MyApplication.sArticleDatas != null) {
            mArticles.addAll(MyApplication.sArticleDatas);
        }
        List<String> titles = new ArrayList<>();
        for (ArticleData article : mArticles) {
            titles.add(article.getTitle());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ForwardActivity.this, ShareActivity.class);
                ArticleData article = mArticles.get(position);
                // The share JsonObject goes over as its JSON string under "data"; an article
                // without one sends a null extra.
                intent.putExtra("data", article.getShare() == null ? null : article.getShare().toString());
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
