/*
 * Provides a stop-search screen. When its view is created it lists the user's recent stops in a
 * RecyclerView, and for a stop number typed into route_search it requests bus predictions. Every
 * request goes through one JsonPost, and all responses return through one listener that branches
 * on the request code. A successful prediction response is saved as a recent favourite, the recent
 * list is fetched again, and the Predictions activity opens with the serialized response. loadData
 * rebuilds EventsRecycleList and setAdapterApp attaches a new adapter each time. The mode-113
 * branch casts the host to MainActivity and the mode-14 fallback casts it to StopActivity.
 */
package com.bravitix.washingtondctransitapp.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.adapter.StopListAdapter;
import com.bravitix.washingtondctransitapp.controller.common.Validations;
import com.bravitix.washingtondctransitapp.controller.json.ConstVariable;
import com.bravitix.washingtondctransitapp.controller.json.JsonPost;
import com.bravitix.washingtondctransitapp.controller.utils.GlobalModel;
import com.bravitix.washingtondctransitapp.controller.utils.GsonClass;
import com.bravitix.washingtondctransitapp.controller.utils.MyListener;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.activity.MainActivity;
import com.bravitix.washingtondctransitapp.view.activity.Predictions;
import com.bravitix.washingtondctransitapp.view.activity.StopActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class StopSearch extends Fragment implements ConstVariable
{
	private OnFragmentInteractionListener mListener;
	private RecyclerView.LayoutManager mLayoutManagerApp;



	public RelativeLayout search_bar;
	public EditText route_search;
	/**
	 * Backing list for the adapter; it is created lazily in loadData and handed to each new
	 * StopListAdapter.
	 */
	List<GlobalModel> EventsRecycleList;
	String page_no = "1";
	static String TAG = "FavouriteList";
	/**
	 * Created in onCreate; onViewCreated and every request depend on onCreate having run first.
	 */
	JsonPost jp;
	HashMap<String, Object> TmpMap, intentMap;
	/**
	 * favouriteList keeps the last "details" received, so a response without details reloads the
	 * previous list.
	 */
	ArrayList<HashMap<String, Object>> favouriteList, predictionList;
	RecyclerView recyclevv;

	StopListAdapter stopListAdapter;

	Handler handler;
	Utils utils_obj;
	ProgressDialog progressDialog;
	private String mParam1;
	private String mParam2;
	String xml;
	private TextView stopbtn,tv_placeholder;

	public StopSearch()
	{
		// Required empty public constructor
	}
	/**
	 * Both parameters are ignored and the arguments bundle is left empty.
	 */
	public static StopSearch newInstance(String param1, String param2)
	{
		StopSearch fragment = new StopSearch();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		utils_obj = new Utils(getActivity());
		// A non-cancelable dialog that is passed to doOperation while predictions load.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		jp = new JsonPost(getActivity());
		jp.setOnEventListener(new MyListener()
		{
			@Override
			public void callback(HashMap<String, Object> tmpMap, String dataType, int mode) throws ClassNotFoundException
			{
				Utils.e("130", "tmpMap : " + tmpMap);

				// Results are routed by request code. 113 is the recent-favourites list requested
				// with getFavourites, 36 is the predictions request from requestPredictions, and 14 is a
				// live stop list.
				if (mode == 113)
				{
					if (tmpMap != null)
					{
						Utils.e(TAG + "129", " : GETFAVOURITE : ok");
						if (tmpMap.get("details") != null)
						{
							// Replaced only when the response carries "details"; otherwise the
							// earlier value, possibly null, is reloaded.
							favouriteList = (ArrayList<HashMap<String, Object>>) tmpMap.get("details");
						}

						MainActivity ma=(MainActivity) getActivity();
						// The host must be a MainActivity, and tagList is overwritten even when
						// "taglist" is absent.
						ma.tagList=(ArrayList<HashMap<String, Object>>) tmpMap.get("taglist");

						// dataType becomes loadData's mode, which loadData only logs.
						loadData(favouriteList, dataType);
					}
				}
				else if (mode == 14)
				{
					if (tmpMap != null)
					{
						loadData((List<HashMap<String, Object>>) tmpMap.get("data"), "live");
					}
					else
					{
						// With no response, a "searched" request empties the screen (loadData with
						// null hides the list), while any other request falls back to
						// StopActivity's selectedList.
						if(dataType.equals("searched"))
						{
							loadData(null, "live");
						}
						else
						{
							loadData(((StopActivity)getActivity()).selectedList, "live");
						}
					}
				}
				else if (mode == 36)
				{
					// The status is compared after trimming and ignoring case, so " Success" also
					// passes.
					if (tmpMap != null && tmpMap.get("status").toString().trim().equalsIgnoreCase("success"))
					{
						predictionList = new ArrayList<HashMap<String, Object>>();
						// The stop id is read from the text field when the response arrives, not
						// taken from the request that produced it.
						tmpMap.put("StopID", route_search.getText().toString().trim());
						// The stop is recorded as recent before its predictions are checked, so a
						// stop that returns none is saved anyway.
						insertFavourites(tmpMap);
						try
						{
							if (tmpMap.get("Predictions") != null)
							{
								// A failed cast is caught here, and the finally block still
								// decides between opening the screen and showing the message.
								predictionList.addAll((Collection<? extends HashMap<String, Object>>) tmpMap.get("Predictions"));
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Utils.e("202", "Exception==================Exception==================Exception : ");
						}
						finally
						{
							Utils.e("202", "predictionList : " + predictionList);
							if (predictionList != null && predictionList.size() > 0)
							{
								Intent i = new Intent(getActivity(), Predictions.class);
								// tmpMap was changed by insertFavourites, so the serialized extras
								// also carry StopID and type "Recent".
								i.putExtra("details", new GsonClass().serializeHashMap(tmpMap));
								i.putExtra("mode", "STL");
								startActivity(i);
							}
							else
							{
								Validations.fn_validation("No predictions found.", getActivity());
							}
						}
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_stop_search, container, false);
	}

	public void onButtonPressed(Uri uri)
	{
		if (mListener != null)
		{
			mListener.OnFragmentInteractionStopSearch(uri);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		recyclevv = (RecyclerView) view.findViewById(R.id.notification_recycle);
		tv_placeholder = (TextView) view.findViewById(R.id.tv_placeholder);
		stopbtn = (TextView) view.findViewById(R.id.stopbtn);
		search_bar =(RelativeLayout) view.findViewById(R.id.search_bar);
		route_search = (EditText) view.findViewById(R.id.route_search);

		mLayoutManagerApp = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			recyclevv.setLayoutManager(mLayoutManagerApp);
		}

		/**
		 * Onclick listener  for stopbtn
		 */
		stopbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				// The length is checked after trimming, so input of only spaces asks for a number.
				if(route_search.getText().toString().trim().length()>0)
				{
					requestPredictions(route_search.getText().toString().trim());
				}else
					Validations.fn_validation("Please enter stop number", getActivity());
			}
		});

		// Starts the recent-list request whose result comes back through the mode-113 branch
		// above.
		jp.getFavourites("Recent",113);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	public void loadData(List<HashMap<String, Object>> viewList, String mode)
	{
		Utils.e(TAG + "174", "loadData " + mode + viewList);

		// A null or empty list only hides the RecyclerView and leaves the existing list and
		// adapter as they are.
		if (viewList != null && viewList.size() > 0)
		{
			try
			{
				if (EventsRecycleList == null)
				{
					Utils.e(TAG + "178", "EventsRecycleList new");
					EventsRecycleList = new ArrayList<>();
				}
				else
				{
					Utils.e(TAG + "182", "EventsRecycleList new " + EventsRecycleList);
					// When the adapter is missing or empty, only a trailing null placeholder is
					// dropped; otherwise the list is cleared, so each non-empty load replaces the
					// contents.
					if (stopListAdapter == null || (stopListAdapter != null && stopListAdapter.getItemCount() <= 0))
					{
						if (EventsRecycleList.get(EventsRecycleList.size() - 1) == null)
						{
							EventsRecycleList.remove(EventsRecycleList.size() - 1);
							stopListAdapter.notifyItemRemoved(EventsRecycleList.size() - 1);
						}
					}
					else
					{
						Utils.e(TAG + "182", "EventsRecycleList new11 " + EventsRecycleList);
						EventsRecycleList.clear();
						stopListAdapter.notifyItemRemoved(EventsRecycleList.size());
					}
				}
				for (int i = 0; i < viewList.size(); i++)
				{
					HashMap<String, Object> mp = new HashMap<>();
					mp = viewList.get(i);
					if (!EventsRecycleList.contains(mp))
					{
						// Each map is wrapped in a GlobalModel with type 1.
						EventsRecycleList.add(new GlobalModel(mp, 1));
					}
				}
			}
			catch (Exception e)
			{
				Utils.e(TAG + "210", "Exception======================Exception======================Exception");
				e.printStackTrace();
			}
			finally
			{
				Utils.e(TAG + "213", "EventsRecycleList " + EventsRecycleList);
				Utils.e(TAG + "215", "ok");
				// Runs even after an exception, so the adapter shows whatever entries were added
				// before it.
				setAdapterApp();
			}
		}
		else
		{
			recyclevv.setVisibility(View.GONE);
		}
	}

	public void setAdapterApp()
	{
		if(recyclevv!=null)
			recyclevv.setVisibility(View.VISIBLE);
		Utils.e(TAG + "236", "setAdapter ok " + EventsRecycleList);
		// Builds a new adapter on every call with row layout stoplist_item, type 3 and this
		// fragment's jp.
		stopListAdapter = new StopListAdapter(getActivity(), EventsRecycleList, recyclevv, R.layout.stoplist_item, 3, jp);
		Utils.e(TAG + "239", "setAdapter ok " + stopListAdapter.getItemCount());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			recyclevv.setAdapter(stopListAdapter);
		}
	}

	void insertFavourites(HashMap<String, Object> tmpMap)
	{
		// Changes the caller's map in place, adding type "Recent".
		tmpMap.put("type", "Recent");
		// Code 49 has no branch in the listener, so its response is ignored; the immediate 113
		// fetch refreshes the recent list shown on screen.
		jp.insertFavourite(tmpMap, 49, "Recent");
		jp.getFavourites("Recent",113);
	}

	void requestPredictions(String stopId)
	{
		Utils.e("Predictions653", "startRepeatingTask" + intentMap);

		// doOperation reads the base url, path, request type, stop id and key from this map, and
		// code 36 sends the response to the predictions branch.
		HashMap<String, Object> HM = new HashMap<>();
		HM.put("baseurl", "https://api.wmata.com/NextBusService.svc/json/");
		HM.put("url", "jPredictions");
		HM.put("requesttype", "get");
		HM.put("StopID", stopId);
		HM.put("api_key", "YOUR_WMATA_API_KEY");

		jp.doOperation(progressDialog, HM, 36);
	}

	public interface OnFragmentInteractionListener
	{
		void OnFragmentInteractionStopSearch(Uri uri);
	}
}
