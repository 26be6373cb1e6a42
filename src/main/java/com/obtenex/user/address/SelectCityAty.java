package com.obtenex.user.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obtenex.user.R;
import com.obtenex.user.adapter.SelectCityAdapter;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.widget.AlphabetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City picker with a search field, an alphabet index and a list. A row returns its city as
 * "region_name"; the back arrow closes it without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
public class SelectCityAty extends BaseAty {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_city)
	private TextView tv_city;

	@ViewInject(R.id.et_search)
	private EditText et_search;

	@ViewInject(R.id.alphabet)
	private AlphabetView alphabet;

	@ViewInject(R.id.lv_content)
	private ListView lv_content;

	private List<Map<String, String>> list;
	private SelectCityAdapter adapter;

	@Override
	protected void onPrepare() {
		super.onPrepare();
		tv_title.setText("选择城市");
		setStatusBarColor(R.color.color_white);

		list = new ArrayList<>();

		// One row for each city of the cities resource, its name under "name".
		for (String city : getResources().getStringArray(R.array.cities)) {
			HashMap<String, String> item = new HashMap<>();
			item.put("name", city);
			list.add(item);
		}

		adapter = new SelectCityAdapter(this);
		lv_content.setAdapter(adapter);
		adapter.notifyDataSetChanged(list);

		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("region_name", list.get(i).get("name"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@OnClick({R.id.iv_back})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	@Override
	protected int setContentLayoutById() {
		return R.layout.aty_select_city;
	}
}
