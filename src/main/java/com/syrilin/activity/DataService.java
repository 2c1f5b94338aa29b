/*
 * Supplies list data in two ways: a fixed local list of sample strings, and an asynchronous HTTP
 * GET that fetches one page of game data into the caller's response handler.
 */
package com.syrilin.activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DataService {

	/**
	 * Ignores both arguments and returns 20 numbered strings.
	 */
	public static List<String> getData(int position,int number) {
		List<String> data = new ArrayList<String>();

		for (int i = 0; i < 20; i++) {
			data.add("ListView数据的分批加载" + i);
		}
		return data;
	}

	public static void getDataShuJu(AsyncHttpResponseHandler jsonHttpResponseHandler,int page) {

		RequestParams params = new RequestParams();
		// The page number is sent as a query parameter.
		params.put("page", page+"");

		String url = "http://games.example/server/m/index.php?c=Game&m=DhApp&page";

		AsyncHttpClient.getInstance().get(url, params, jsonHttpResponseHandler);

	}
}
