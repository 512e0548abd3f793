/*
 * Runs a single AMap location fix and reports it through a caller-supplied callback. startLocate
 * first tears down any previous client with stopLocate, then builds a new client with one-shot
 * options and starts it. The shared listener forwards each result to whichever callback is
 * current. Because stopLocate clears the callback, a result that arrives after a stop is only
 * logged.
 */
package com.telderix.bolt.rn.RNPackages.map;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telderix.ares.utils.L;

public class QMLocation {


  private  LocationCallBack  locationCallBack = null ;

  public interface LocationCallBack {
    void success(AMapLocation location);

    void fail(String msg);
  }

  //声明AMapLocationClient类对象
  public AMapLocationClient mLocationClient = null;

  //声明mLocationOption对象
  public AMapLocationClientOption mLocationOption = null;


  /**
   * 开始定位
   */
  public void startLocate(Context context, LocationCallBack callBack){
    // This must run before the callback is assigned, because stopLocate sets locationCallBack to
    // null; in the other order the new callback would be wiped.
    stopLocate();
    locationCallBack = callBack;
    mLocationClient = new AMapLocationClient(context.getApplicationContext());
    mLocationClient.setLocationListener(mLocationListener);
    mLocationOption = new AMapLocationClientOption();
    // One-shot mode makes the client deliver one fix instead of continuous updates.
    mLocationOption.setOnceLocation(true);
    mLocationOption.setOnceLocationLatest(true);
    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.startLocation();

  }

  public void stopLocate(){
    locationCallBack = null;
    if (null != mLocationClient) {
      mLocationClient.stopLocation();
      mLocationClient.onDestroy();
    }

  }

  public AMapLocationListener mLocationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
      if (locationCallBack != null && aMapLocation != null) {

        // A zero latitude or a zero longitude counts as a failed fix. For example, lat 31.2 with
        // lng 0 goes to fail with the client's error info instead of success.
        if( aMapLocation.getLatitude() !=0 && aMapLocation.getLongitude()!=0){
          Log.d("location = ", aMapLocation.toString());
          locationCallBack.success(aMapLocation);
        } else{
          locationCallBack.fail(aMapLocation.getErrorInfo());
        }
      } else {
        L.d("location = " + aMapLocation);
      }
    }
  };
}
