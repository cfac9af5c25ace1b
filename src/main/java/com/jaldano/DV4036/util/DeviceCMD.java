/*
 * Turns each device action into a command code from HttpCmd and sends it, either through the
 * inherited BaseAppCmd helpers or through the shared MyApplication.CMD_UTIL. Simple commands pass
 * an optional string parameter and report through OnCmdExecute, or report a value through
 * OnValueCmdExecute. Queries for movie sizes, the file list and the system status hand the
 * response text to a SAX parser handler via ParserUtil.baseParser. That handler's end callback
 * reports true with the parsed model, or false with null. A transport error skips parsing and
 * reports false with null straight away.
 */
package com.jaldano.DV4036.util;

import com.android.volley.VolleyError;
import com.libs.util.LogUtil;
import com.libs.volley.BaseResponse;
import com.jaldano.DV4036.MyApplication;
import com.jaldano.DV4036.constant.HttpCmd;
import com.jaldano.DV4036.listener.OnCmdExecute;
import com.jaldano.DV4036.listener.OnValueCmdExecute;
import com.jaldano.DV4036.listener.QueryMoveSizeListener;
import com.jaldano.DV4036.listener.SearchFileListener;
import com.jaldano.DV4036.listener.SystemStateListener;
import com.jaldano.DV4036.model.FileModel;
import com.jaldano.DV4036.model.MoveSizeModel;
import com.jaldano.DV4036.model.SystemModel;
import com.jaldano.DV4036.saxparser.BaseParserHandler;
import com.jaldano.DV4036.saxparser.FileListParser;
import com.jaldano.DV4036.saxparser.MoveSizeParser;
import com.jaldano.DV4036.saxparser.SystemStatusParser;

import java.util.List;

/**
 * Commands sent to the device.
 */
public class DeviceCMD extends BaseAppCmd {
	/**
	 * Generic on/off parameter values, sent as the command parameter by reconnectWIFI and the live
	 * view helpers.
	 */
	public static final String MODEL_ON = "1";
	public static final String MODEL_OFF = "0";
	
	/** Device modes used with {@link #openModel}. */
	public static final String MODE_CAPTURE = "0";
	/**
	 * MODE_MOVE has the same value "1" as MODEL_ON, so openModel(MODEL_ON) selects this same mode.
	 */
	public static final String MODE_MOVE = "1";
	public static final String MODE_PLAYBACK = "2";
	
	/**
	 * The parameter is fixed to MODEL_ON; callers cannot pass another value.
	 */
	public static void reconnectWIFI(OnCmdExecute cmdExecute) {
		doPar(HttpCmd.RECONNECT_WI_FI.getCmd(), MODEL_ON, cmdExecute);
	}

	/**
	 * Takes no parameter and reports only success or failure through the callback.
	 */
	public static void heartbeatConnect(OnCmdExecute cmdExecute) {
		doSimple(HttpCmd.HEARTBEAT.getCmd(), cmdExecute);
	}

	/**
	 * The model string is forwarded unchecked; the mode values declared above are the ones this
	 * class offers.
	 */
	public static void openModel(String model, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.MODE_CHANGE.getCmd(), model, cmdExecute);
	}

	/**
	 * Both live view helpers wrap setLiveMove with a fixed off or on value.
	 */
	public static void stopLiveView(OnCmdExecute cmdExecute){
		setLiveMove(MODEL_OFF, cmdExecute);
	}
	
	public static void startLiveView(OnCmdExecute cmdExecute){
		setLiveMove(MODEL_ON, cmdExecute);
	}

	/**
	 * "0" stops the live view, "1" starts it.
	 */
	public static void setLiveMove(String liveMove, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.LIVE_VIEW_START.getCmd(), liveMove, cmdExecute);
	}

	/**
	 * The record, size and format strings in these setters are forwarded unchanged as the command
	 * parameter.
	 */
	public static void setRecord(String record, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.MOVIE_RECORD.getCmd(), record, cmdExecute);
	}

	public static void changeLiveViewSize(String sizeType, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.LIVE_VIEW_SIZE.getCmd(), sizeType, cmdExecute);
	}

	public static void changeMovieRecordSize(String sizeType, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.MOVIE_RECORD_SIZE.getCmd(), sizeType, cmdExecute);
	}

	public static void setCyclicRecord(String record, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.CYCLIC_RECORD.getCmd(), record, cmdExecute);
	}

	public static void setPictureSize(String pictureSize, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.CAPTURE_SIZE.getCmd(), pictureSize, cmdExecute);
	}

	/**
	 * Reports a value through OnValueCmdExecute instead of a bare success flag, as getBattery does
	 * too.
	 */
	public static void findPictureNum(OnValueCmdExecute cmdExecute) {
		doValueCmd(HttpCmd.FREE_CAPTURE_NUMBER.getCmd(), cmdExecute);
	}

	public static void takePhoto(OnCmdExecute cmdExecute) {
		doSimple(HttpCmd.CAPTURE.getCmd(), cmdExecute);
	}

	public static void getBattery(OnValueCmdExecute cmdExecute) {
		doValueCmd(HttpCmd.GET_BATTERY_LEVEL.getCmd(), cmdExecute);
	}

	public static void formatDv(String formatType, OnCmdExecute cmdExecute) {
		doPar(HttpCmd.FORMAT_STORAGE.getCmd(), formatType, cmdExecute);
	}

	
	/**
	 * A transport error reports false with a null list; any received response goes to
	 * parserMoveSize, which decides success from the parsed result.
	 */
	public static void getMoveSize(final QueryMoveSizeListener queryMoveSizeListener){
		MyApplication.CMD_UTIL.doDefault(HttpCmd.GET_MOVE_SIZE.getCmd(), new BaseResponse<String>(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				queryMoveSizeListener.onQueryMoveSize(false, null);
			}
			@Override
			public void onResponse(String arg0) {
				parserMoveSize(queryMoveSizeListener, arg0);
			}
		});
	}
	
	/**
	 * Follows the same path as getMoveSize, but also logs the transport error before the listener
	 * hears false.
	 */
	public static void searchFileList(final SearchFileListener searchFileListener){
		MyApplication.CMD_UTIL.doDefault(HttpCmd.FILE_LIST.getCmd(), new BaseResponse<String>() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.error("checkFileList() error : " + arg0);
				searchFileListener.onSearchFile(false, null);
			}
			@Override
			public void onResponse(String arg0) {
				parserFileList(arg0, searchFileListener);
			}
		});
	}
	
	/**
	 * The end callback treats only a null list as failure, so an empty but non-null list still
	 * reports true.
	 */
	private static void parserMoveSize(final QueryMoveSizeListener queryMoveSizeListener,
			String result){
		MoveSizeParser moveSizeParser = new MoveSizeParser(new BaseParserHandler.ParserEndListener<List<MoveSizeModel>>() {
			@Override
			public void onParserEnd(List<MoveSizeModel> obj) {
				if(obj == null){
					queryMoveSizeListener.onQueryMoveSize(false, null);
				}else{
					queryMoveSizeListener.onQueryMoveSize(true, obj);
				}
			}
		});
		ParserUtil.baseParser(result, moveSizeParser);
	}
	
	/**
	 * Same mapping as parserMoveSize: null from the parser means failure, and any non-null list,
	 * even an empty one, means success.
	 */
	private static void parserFileList(String result,
			final SearchFileListener fileListener) {
		FileListParser fileListParser = new FileListParser(new BaseParserHandler.ParserEndListener<List<FileModel>>() {
			@Override
			public void onParserEnd(List<FileModel> obj) {
				if(obj == null){
					fileListener.onSearchFile(false, null);
				}else{
					fileListener.onSearchFile(true, obj);
				}
			}
		});
		ParserUtil.baseParser(result, fileListParser);	
	}
	
	/** Deletes one file on the device. */
	public static void delOneFile(String filePath, final OnCmdExecute cmdExecute){
		// The file path is sent as the command's string argument; a response is logged and then
		// judged by the inherited parserSim, while a transport error reports false directly.
		MyApplication.CMD_UTIL.doCmdWithStr(HttpCmd.DELETE_ONE_FILE.getCmd(), 
				filePath, new BaseResponse<String>() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						cmdExecute.onCmdExecute(false);
					}
					@Override
					public void onResponse(String arg0) {
						LogUtil.error("arg0:" + arg0);
						parserSim(arg0, cmdExecute);
					}
				});
	}

	public static void saveMenuInformation(OnCmdExecute cmdExecute) {
		doSimple(HttpCmd.SAVE_MENU_INFORMATION.getCmd(), cmdExecute);
	}

	
	/**
	 * The response is logged and then parsed into a SystemModel; a transport error and a null
	 * model both report false with null.
	 */
	public static void currentStatus(final SystemStateListener systemStateListener){
		MyApplication.CMD_UTIL.doDefault(HttpCmd.QUERY_CURRENT_STATUS.getCmd(), new BaseResponse<String>(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				systemStateListener.onCheckSystemState(false, null);
			}
			@Override
			public void onResponse(String arg0) {
				LogUtil.error("arg0:" + arg0);
				parserSystemStatus(arg0, systemStateListener);
			}
		});
	}
	
	private static void parserSystemStatus(String result, 
			final SystemStateListener systemStateListener){
		SystemStatusParser parser = new SystemStatusParser(new BaseParserHandler.ParserEndListener<SystemModel>() {
			@Override
			public void onParserEnd(SystemModel obj) {
				if(obj == null){
					systemStateListener.onCheckSystemState(false, null);
				}else{
					systemStateListener.onCheckSystemState(true, obj);
				}
			}
		});
		ParserUtil.baseParser(result, parser);
	}
	
	public static void getVersion(OnValueCmdExecute cmdExecute){
		
		// Uses doStringCmd rather than doValueCmd, though both report through OnValueCmdExecute.
		doStringCmd(HttpCmd.GET_VERSION.getCmd(), cmdExecute);
	}
	
	/**
	 * The str value is forwarded unchanged as the motion detection parameter.
	 */
	public static void motionDetection(String str, OnCmdExecute cmdExecute){
		doPar(HttpCmd.MOTION_DETECTION.getCmd(), str, cmdExecute);
	}
	
}
