/*
 * Shows the signed-in user's cars in a swipe-to-delete list and deletes them through the server's
 * car endpoint. onActivityCreated reads userId and token from the "userInfo" preferences and
 * builds the loading dialog. onCreateView binds the adapter to mCarList. onStart shows the dialog,
 * clears mCarList and fetches again, so the list is rebuilt each time the fragment starts. A
 * delete swipe calls onDelete, which saves the row in delID and opens a confirm dialog; its yes
 * button sends the delete, and the row leaves the list only after the server answers with error
 * "0".
 */
package com.welnelor.zhxc.carman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.myview.ActionSheet;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.myview.DelSlideListView;
import com.welnelor.zhxc.myview.ListViewonSingleTapUpListenner;
import com.welnelor.zhxc.myview.OnDeleteListioner;
import com.welnelor.zhxc.utils.GsonUtils;
import com.welnelor.zhxc.utils.ToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarManagementFragment extends Fragment implements
		OnDeleteListioner, ListViewonSingleTapUpListenner,
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	
	CarManaAdapter mMyAdapter;
	DelSlideListView mDelSlideListView;

	LinkedList<String> mlist = new LinkedList<String>();
	private Dialog mLoadingDialog;
	/**
	 * Position of the row chosen by the last onDelete call; it is read later by the confirm
	 * dialog's yes button and by action sheet item 0, and it starts at 0.
	 */
	int delID = 0;
	/**
	 * The same list instance is handed to mMyAdapter, so changes made here show in the list after
	 * notifyDataSetChanged.
	 */
	private List<CarManModel> mCarList = new ArrayList<CarManModel>();
	private String userId, token;
	/**
	 * The confirm dialog made by the latest onDelete call; clickListener dismisses whichever
	 * dialog is stored here.
	 */
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing key yields an empty string, so the requests then send an empty userID and
		// token.
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		token = sp.getString("token", "");
		
		
		// Built here because onStart later calls show() on it without a null check, so this step
		// must come before onStart.
		mLoadingDialog = CustomDialog.createLoadingDialog(getActivity(),
				"正在加载数据，请稍后...");
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_management, null);
		mDelSlideListView = (DelSlideListView) view
				.findViewById(R.id.lv_carManagement);
		
		mMyAdapter = new CarManaAdapter(getActivity(), mCarList);
		mDelSlideListView.setAdapter(mMyAdapter);
		// Both the list view and the adapter report swipe deletes to this fragment.
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		mMyAdapter.setOnDeleteListioner(this);
		
		return view;
	}

	/**
	 * 改变上面字体为华文行楷
	 */
	public static void changeFonts(ViewGroup root, Activity act) {
		// Each child of root must be a LinearLayout whose first child is a TextView, or the casts
		// below throw ClassCastException.
		Typeface tf = Typeface.createFromAsset(act.getAssets(),
				"font/huawenxingkai.ttf");

		for (int i = 0; i < root.getChildCount(); i++) {
				LinearLayout c = (LinearLayout) root.getChildAt(i);

				TextView c1 = (TextView) c.getChildAt(0);
				
				c1.setTypeface(tf);

		}

	}
	
	
	/**
	 * Posts a single "content" field holding a JSON map of type "list", userID and token, then
	 * appends each parsed car to mCarList; it never clears the list, so the caller must clear it
	 * first, as onStart does.
	 */
	private void getCarList(){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.carMan;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "list");
		map.put("userID", userId);
		map.put("token", token);

		String mapToJson = ToJson.mapToJson(map);

		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				Log.e("tag", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// An error value of "0" means success; any other value shows the server's msg
					// and leaves the list unchanged.
					if (jsonObject.getString("error").equals("0")) {
						JSONArray dataArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jsonCar = dataArray.getJSONObject(i);
							// Each array element is turned back into text and mapped to a
							// CarManModel by GsonUtils.
							CarManModel carManModel = GsonUtils.getPerson(
									jsonCar.toString(), CarManModel.class);
							mCarList.add(carManModel);
						}
						mMyAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Toast.makeText(getActivity(), "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();
				}
				// This runs after both the success branch and the JSON-error branch, so the
				// loading dialog closes either way.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();

			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		mLoadingDialog.show();
		// Clearing before the fetch keeps rows from doubling when the fragment restarts, because
		// getCarList only appends.
		mCarList.clear();
		getCarList();
	}
	
	/**
	 * The model is taken from the list when the request is sent, so the removal in the callback
	 * works by object and does not depend on the position still being valid.
	 */
	private void deleteCar(final int position){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Utrls.carMan;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "del");
		map.put("userID", userId);
		map.put("token", token);
		final CarManModel car = mCarList.get(position);
		map.put("car_id", car.getCar_id());

		String mapToJson = ToJson.mapToJson(map);

		RequestParams params = new RequestParams();
		params.put("content", mapToJson);

		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				Log.e("tag", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Only an error value of "0" removes the car and dismisses the loading dialog;
					// any other value, or a JSON error, leaves everything unchanged.
					if (jsonObject.getString("error").equals("0")) {
						mCarList.remove(car);
						mDelSlideListView.deleteItem();
						mMyAdapter.notifyDataSetChanged();
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}


			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();

			}
		});
	}
	
	/**
	 * Shared by the yes and no views of every confirm dialog: yes deletes the row saved in delID,
	 * and both buttons close the dialog held in dialog.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.tv_yes:
				Log.e("tag",delID+"||"+mCarList.size());
				deleteCar(delID);
				// deleteCar only starts an asynchronous request, so the size logged here is still
				// the size from before the delete.
				Log.e("tag",delID+"||"+mCarList.size());
				dialog.dismiss();
				break;
			case R.id.tv_no:
				dialog.dismiss();
				break;
			
			}
			
		}
		
	};
	
	/**
	 * 自定义Dialog
	 * @param msg 提示文字
	 */
	public Dialog createDialog(Context context,String msg) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View v = LayoutInflater.from(context).inflate(R.layout.dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);// 加载布局
		TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
		TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
		

		
		tv_info.setText(msg);
		// The message view is made as wide as the default display, in pixels.
		tv_info.setWidth(width);
		Dialog confirmDialog = new Dialog(context,R.style.dialog);// 创建自定义样式dialog
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		
		tv_yes.setOnClickListener(clickListener);
		tv_no.setOnClickListener(clickListener);


		return confirmDialog;

	}

	@Override
	public void onResume() {
		super.onResume();
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSingleTapUp() {
		
	}

	@Override
	public boolean isCandelete(int position) {
		// Every row may be swiped for deletion.
		return true;
	}

	

	@Override
	public void onDelete(int ID) {
		delID = ID;
		Log.e("tag", ID+"(((((");
		// A new dialog is built on each call and replaces the one held in dialog.
		dialog = createDialog(getActivity(), "是否删除该辆车？");
		dialog.show();
	}
	@Override
	public void onBack() {
		
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		
	}



	/**
	 * Action sheet callback: item 0 removes the row at delID from the local list only, without
	 * sending any server request.
	 */
	@Override
	public void onClick(int whichButton) {
		Log.e("tag", "54545");
		switch (whichButton) {
		case 0:
			mCarList.remove(delID);
			mDelSlideListView.deleteItem();
			mMyAdapter.notifyDataSetChanged();
			break;

		}
	}
}
