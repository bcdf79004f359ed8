/*
 * Keeps NeedPlayItem entries in ascending position order. add rebuilds the list with the new item
 * placed between the older items of smaller and larger position. replace first drops the entry
 * with the same playUrl and then calls add. find looks an entry up by URL.
 */
package com.lanrevo.domain;

import android.view.View;

import com.lanrevo.contral.adapter.ChatAdapter;
import com.lanrevo.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class NeedPlayList {
	private List<NeedPlayItem> needPlayItems = new ArrayList<NeedPlayItem>();

	public void add(View dotView, ChatAdapter.VoiceClick click, int position,String playUrl) {
		List<NeedPlayItem> orderedItems = new ArrayList<NeedPlayItem>();
		NeedPlayItem item = new NeedPlayItem();
		item.setDotView(dotView);
		item.setHasPlay(false);
		item.setPosition(position);
		item.setVoiceClick(click);
		item.setPlayUrl(playUrl);
		// Both loops skip older items whose position equals the new one, so the new item takes
		// their place. For example, positions 1, 3, 5 plus a new 3 give 1, new 3, 5.
		if (ValidateUtil.isValid(needPlayItems)) {
			for (int i = 0; i < needPlayItems.size(); i++) {
				int po = needPlayItems.get(i).getPosition();
				if (po < position) {
					orderedItems.add(needPlayItems.get(i));
				}
			}
			orderedItems.add(item);
			for (int i = 0; i < needPlayItems.size(); i++) {
				int po = needPlayItems.get(i).getPosition();
				if (po > position) {
					orderedItems.add(needPlayItems.get(i));
				}
			}
			needPlayItems.clear();
			needPlayItems.addAll(orderedItems);
		} else {
			needPlayItems.add(item);
		}
	}
	
	public boolean replace(View dotView, ChatAdapter.VoiceClick click, int position,String playUrl) {
		boolean removed=false;
		for (NeedPlayItem needPlayItem : needPlayItems) {
			if (needPlayItem.getPlayUrl().equals(playUrl)) {
				removed=true;
				// The break right after remove stops the for-each before it steps over the changed
				// list.
				needPlayItems.remove(needPlayItem);
				break;
			}
		}
		add(dotView, click, position, playUrl);
		return removed;
	}

	public NeedPlayItem find(String playUrl) {
		NeedPlayItem item = null;
		// With duplicate URLs the last match wins; returns null when nothing matches.
		for (NeedPlayItem needPlayItem : needPlayItems) {
			if (needPlayItem.getPlayUrl().equals(playUrl)) {
				item = needPlayItem;
			}
		}
		return item;
	}

	public List<NeedPlayItem> getNeedPlayItems() {
		return needPlayItems;
	}

	public void setNeedPlayItems(List<NeedPlayItem> needPlayItems) {
		this.needPlayItems = needPlayItems;
	}

}
