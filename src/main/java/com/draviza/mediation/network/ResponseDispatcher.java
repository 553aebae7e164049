package com.draviza.mediation.network;

import android.content.Context;
import android.util.Log;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.SdkConfig;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.models.ApiResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * The type Response dispatcher.
 */
public class ResponseDispatcher
{
	private static ResponseDispatcher instance;

	public static ResponseDispatcher getInstance()
	{
		if (instance == null)
		{
			instance = new ResponseDispatcher();
		}
		return instance;
	}

	/**
	 * Reads the mock response from assets into a string.
	 *
	 * @param context the context
	 * @return the mock response config
	 */
	private String readMockResponse(Context context)
	{
		String json = null;

		try
		{
			InputStream is = context.getAssets().open("mock_mediation_response.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			Log.d("loadJSONFromAsset", ex.getMessage());
		}
		return json;
	}

	/**
	 * Processes the response of an Automediation request.
	 *
	 * @param response the response object {@link ApiResponse}
	 */
	private void processAutomediation(ApiResponse response) {

		AdFormat adUnitType = (AdFormat) response.getExtras().get("adType");
		CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, ResponseDispatcher.class.getSimpleName(), DeviceUtils.getMethodName(), "processLoadAutomediation : ", response.getRawResponse());
		int sceneIndex = (int) response.getExtras().get("sceneIndex");

		response.getCallback().onAutomediationResponse(response.getRawResponse(), adUnitType, sceneIndex);
	}

	/**
	 * Process stats queue event data response.
	 *
	 * @param response the response object {@link ApiResponse}
	 */
	private void handleStatsQueue(ApiResponse response) {

		String adsQueueEventData = (String) response.getExtras().get("adsQueueEventStats");
		response.getCallback().onStatsQueueResponse(response.getRawResponse(), adsQueueEventData);
	}

	/**
	 * Process the new Ad session.
	 *
	 * @param response response object {@link ApiResponse}
	 */
	private void startNewAdSession(ApiResponse response) {

		String rawResponse = "";

		if (SdkConfig.useMockResponse)
		{
			rawResponse = readMockResponse(DraviZa.Instance().getActivity());
		}
		else {
			if (response != null)
			{
				rawResponse = response.getRawResponse();
			}
		}
		if (response != null)
		{
			String adsQueueEventData = (String) response.getExtras().get("adsQueueEventStats");
			response.getCallback().onAdSessionResponse(rawResponse.trim(), adsQueueEventData);
		}
		CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, ResponseDispatcher.class.getSimpleName(), DeviceUtils.getMethodName(), "Response on start new Ad Session : ", rawResponse.trim());
	}

	/**
	 * Checks the request code of the received resposne and dispatches the flow accordingly.
	 *
	 * @param response the response
	 * @param requestCode the request code
	 */
	public void dispatch(ApiResponse response, int requestCode)
	{
		switch (requestCode)
		{
			case 2 : //Request code for a new ad session
				startNewAdSession(response);
				break;

			case 3 : //Request code for the stats queue
				handleStatsQueue(response);
				break;

			case 4 : //Request code for Automediation
				processAutomediation(response);
				break;

			default:
				break;
		}
	}

}
