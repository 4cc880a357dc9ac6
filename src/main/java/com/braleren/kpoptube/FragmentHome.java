package com.braleren.kpoptube;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.braleren.kpoptube.adapter.HorizontalAdapter;

/**
 * The home screen: the newest videos of all channels (the "all" list) in one horizontal list.
 */
public class FragmentHome extends FragmentRecyclerView {

    public FragmentHome() {
        channel = "all";
    }

    @Override
    void showList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HorizontalAdapter(getContext(), videoArrayList, this);
        recyclerView.setAdapter(adapter);
    }
}
