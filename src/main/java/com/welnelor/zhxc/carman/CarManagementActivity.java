/*
 * Shows the signed-in user's cars in a swipe-to-delete list and deletes a car after a confirmation
 * dialog. userId and token come from the "userInfo" preferences and go into every request, as a
 * JSON string in the "content" form field posted to Utrls.carMan. The list is reloaded on every
 * onStart, including after returning from BrandListActivity. A delete runs in this order: the list
 * view or the adapter calls onDelete(position), which stores delID and shows the dialog. The yes
 * button calls deleteCar(delID), and a success reply removes that car and refreshes. The menu icon
 * or a rightward swipe closes the screen.
 */
package com.welnelor.zhxc.carman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.car.BrandListActivity;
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

public class CarManagementActivity extends BaseActivity implements OnDeleteListioner, ListViewonSingleTapUpListenner,
        ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
    public static int CARADD = 1;
    private TextView tv_headTile;
    private ImageView iv_addCar, iv_menu;

    LinkedList<String> mlist = new LinkedList<String>();

    private String userId;
    private String token;
    DelSlideListView mDelSlideListView;
    CarManaAdapter mMyAdapter;
    private Dialog mLoadingDialog;
    /**
     * Position of the row awaiting delete. onDelete sets it; the confirm button reads it.
     */
    int delID = 0;

    /**
     * Owned here and handed to the adapter as the same instance, so it is only cleared and
     * appended to, never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<CarManModel> mCarList = new ArrayList<CarManModel>();

    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_car_management);

        // Missing keys give empty strings, which are then sent as they are.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = preferences.getString("userId", "");
        token = preferences.getString("token", "");

        // Made once here; onStart shows it, and the request callbacks dismiss it.
        mLoadingDialog = CustomDialog.createLoadingDialog(this, "正在加载数据，请稍后...");

        mDelSlideListView = (DelSlideListView) findViewById(R.id.lv_carManagement);

        mMyAdapter = new CarManaAdapter(this, mCarList);
        mDelSlideListView.setAdapter(mMyAdapter);
        // The list view and the adapter's delete text both report to onDelete below, so both paths
        // share the same confirmation dialog.
        mDelSlideListView.setDeleteListioner(this);
        mDelSlideListView.setSingleTapUpListenner(this);
        // adapter设置监听（ViewHolder中的控件）
        mMyAdapter.setOnDeleteListioner(this);

        iv_addCar = (ImageView) findViewById(R.id.iv_addCar);
        tv_headTile = (TextView) findViewById(R.id.tv_headTile);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);
        iv_addCar.setOnClickListener(this);
    }

    /**
     * Expects every child of root to be a LinearLayout whose first child is a TextView; any other
     * child throws a ClassCastException.
     */
    public static void changeFonts(ViewGroup root, Activity act) {
        Typeface tf = Typeface.createFromAsset(act.getAssets(), "font/huawenxingkai.ttf");

        for (int i = 0; i < root.getChildCount(); i++) {
            TextView view = (TextView) (((LinearLayout) root.getChildAt(i)).getChildAt(0));

            view.setTypeface(tf);

        }
    }

    /**
     * 获取车辆列表
     */
    private void getCarList() {
        // Sends type "list" with the user's id and token and appends one CarManModel for each
        // element of the reply's "data" array.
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
                    // Only error "0" counts as success; any other value shows the server's "msg"
                    // text as a toast.
                    if (jsonObject.getString("error").equals("0")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonCar = dataArray.getJSONObject(i);
                            CarManModel carManModel = GsonUtils.getPerson(jsonCar.toString(), CarManModel.class);
                            // Rows are appended, not replaced, so onStart must clear the list
                            // first or a reload would double every car.
                            mCarList.add(carManModel);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(CarManagementActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key lands here and shows the network error
                    // toast; the loading dialog is still dismissed below.
                    e.printStackTrace();
                    Toast.makeText(CarManagementActivity.this, "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(CarManagementActivity.this, "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing before the request keeps the fresh reply from piling onto the old rows, for
        // example after a car is added in BrandListActivity and the user comes back.
        mLoadingDialog.show();
        mCarList.clear();
        getCarList();
    }

    /**
     * 删除车辆
     */
    private void deleteCar(int position) {
        // Posts type "del" with the chosen car's car_id; the list changes only when the server
        // replies with error "0".
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = Utrls.carMan;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "del");
        map.put("userID", userId);
        map.put("token", token);
        // Takes the model object now, not the index, so the callback removes this car even if
        // positions have shifted meanwhile; an out-of-range position throws here before any
        // request.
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
                    if (jsonObject.getString("error").equals("0")) {
                        // Removes the car sent, wherever its row is by now (another delete or a
                        // reload in onStart may have come first).
                        mCarList.remove(car);
                        mDelSlideListView.deleteItem();
                        mMyAdapter.notifyDataSetChanged();
                        // On a non-"0" error nothing is removed and no message is shown.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(CarManagementActivity.this, "网络异常，请稍后重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the yes/no confirmation dialog but does not show it. Both buttons go to
     * clickListener, which dismisses the dialog field, so the caller must store the result there,
     * as onDelete does.
     */
    public Dialog createDialog(Context context, String msg) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = window.getDefaultDisplay().getWidth();

        View v = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog);
        TextView tv_info = (TextView) v.findViewById(R.id.tv_info);
        TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
        tv_info.setText(msg);
        // The message is widened to the full screen width read from the default display.
        tv_info.setWidth(screenWidth);

        Dialog confirmDialog = new Dialog(context, R.style.dialog);

        confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        tv_yes.setOnClickListener(clickListener);
        tv_no.setOnClickListener(clickListener);

        return confirmDialog;

    }

    /**
     * The confirmation dialog most recently made by onDelete; clickListener dismisses this one.
     */
    private Dialog dialog;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_yes:
                    // The delete request is asynchronous, so this log and the next show the same
                    // size; the removal happens later in the callback.
                    Log.e("tag", delID + "||" + mCarList.size());
                    deleteCar(delID);
                    Log.e("tag", delID + "||" + mCarList.size());
                    // The dialog closes at once and does not wait for the server's reply.
                    dialog.dismiss();
                    break;

                case R.id.tv_no:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the shared list on every return to the foreground.
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSingleTapUp() {
    }

    @Override
    public boolean isCandelete(int position) {

        // Every row is allowed to be deleted.
        return true;
    }

    @Override
    public void onDelete(int ID) {
        // Kept for the dialog's yes button, which may run long after this call; a new dialog is
        // made each time.
        delID = ID;
        Log.e("tag", ID + "(((((");

        dialog = createDialog(this, "是否删除该辆车？");
        dialog.show();
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    /**
     * Handles an action sheet choice. Choice 0 removes the row at delID from the local list only,
     * with no server request; for example delID 2 removes the third car on screen.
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
            default:
                break;
        }
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.iv_menu:
                Log.e("tag", "sdfdsfdsfdsf");
                finish();
                break;
            case R.id.iv_addCar:

                // On return, onStart runs again and reloads the list, so a newly added car
                // appears.
                startActivity(new Intent(this, BrandListActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Raw screen x coordinates of the current gesture, used by onTouchEvent to detect a rightward
     * swipe.
     */
    private float xDown;
    private float xMove;
    private float xUp;
    int distanceX;

    // 向右滑动超过50像素时关闭页面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                // Holds the offset of the latest move event from the press point; a leftward drag
                // gives a negative value.
                distanceX = (int) (xMove - xDown);
                break;
            case MotionEvent.ACTION_UP:
                xUp = event.getRawX();
                // For example, pressing at x=100 and moving to x=180 gives 80, which is over 50,
                // so lifting the finger closes the screen.
                if (distanceX > 50) {
                    finish();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the swipe check does not consume touches.
        return super.onTouchEvent(event);
    }

}
