/*
 * Hosts the inflated search panel and turns its edit text, clear, cancel and search-image controls
 * into calls on a SearchController. Typing toggles the clear button and reports an emptied field
 * to the controller when its state is 0. Every text callback is also forwarded to an optional
 * outside TextWatcher. A search starts from the keyboard action or, once the field has gained
 * focus, from a tap on the search image. Both go through performSearch, which notifies the start
 * listener before handing non-empty text to the controller. The controller and listeners are set
 * after construction, and any of them may stay null.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.SearchController;
import com.beltevel.myradio.pelvolio.util.StringUtils;

public class SearchTopView extends LinearLayout implements View.OnClickListener {
	private EditText searchEditText;
	private SearchController searchController;
	private ImageButton clearButton;
	private ImageView searchImage;
	private Button cancelButton;

	private OnTextFocusListener textFocusListener;
	public interface OnTextFocusListener {
        public void onTextFocus();
	}
	
	private OnSearchStartListener searchStartListener;
	public interface OnSearchStartListener {
        public void onSearchStart();
	}
	
	private TextWatcher textWatcher;
	
	public SearchTopView(Context context) {
		super(context);
		initViews();
	}

	public SearchTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	protected void initViews() {
		inflate(getContext(), R.layout.search_top_panel, this);
		
		searchEditText = (EditText) findViewById(R.id.search_edit_text);
		clearButton = (ImageButton) findViewById(R.id.search_clear_button);

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This branch also handles the clear button and setSearchText(""), since both
				// empty the text and land in this callback.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
					if(searchController != null && searchController.getSearchState() == 0)
						searchController.onSearchTextCleared();
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				if (textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
                }
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null) {
					textWatcher.afterTextChanged(s);
                }
			}
			
		});
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The search image becomes clickable only after the first focus gain, and losing
				// focus does not reset it. The listener reads searchImage at callback time, so
				// assigning that field later in initViews is enough.
				if (hasFocus) {
					searchImage.setClickable(true);
					searchImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (searchController != null) {
							    String search = searchEditText.getEditableText().toString();
							    if(!StringUtils.isEmpty(search)) {
	                                // Unlike the keyboard action, a tap on the search image calls
	                                // prepareSearch before the search runs.
	                                searchController.prepareSearch();
								    performSearch(search);
							    }
							}
							
						}
					});
					if (textFocusListener != null) {
						textFocusListener.onTextFocus();
					}
				}
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (searchController != null) {
					String search = searchEditText.getEditableText().toString();
					if(!StringUtils.isEmpty(search)) {
						performSearch(search);
					}
				}
				// Returning true consumes every editor action, whatever the actionId or event,
				// even when nothing is searched.
				return true;
			}
		});
		searchImage = (ImageView) findViewById(R.id.search_image);
		searchImage.setClickable(false);
		cancelButton = (Button) findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	public void setSearchText(String text) {
		searchEditText.setText(text);
	}
	
	public String getSearchText() {
		return searchEditText.getEditableText().toString();
	}
	
	public void setSearchHint(String hint) {
		searchEditText.setHint(hint);
	}
	
	public void setSearchController(final SearchController controller) {
		this.searchController = controller;
	}

	public void setTextFocusListener(OnTextFocusListener listener) {
		this.textFocusListener = listener;
	}
	
	public void setSearchStartListener(OnSearchStartListener listener) {
		this.searchStartListener = listener;
	}
	
	public void setTextWatcherListener(TextWatcher listener) {
		this.textWatcher = listener;
	}
	
	public void performSearch(String search) {
		// The start listener fires even when the text is empty or no controller is set; only the
		// controller call depends on those.
		if (searchStartListener != null) {
			searchStartListener.onSearchStart();
		}
		if (searchController != null && !StringUtils.isEmpty(search)) {
			searchController.search(search);
		}
	}
	public void showSoftInput() {
		// Requesting focus first also fires the focus listener, which arms the search image before
		// the keyboard is asked to appear.
		searchEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(getEditTextToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public IBinder getEditTextToken() {
		return searchEditText.getWindowToken();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_cancel_btn:
			    // Cancel hides the keyboard before telling the controller, and it leaves the typed
			    // text in place.
			    hideSoftInput();
				if (searchController != null) {
					searchController.cancelSearch();
				}
				break;
			case R.id.search_clear_button:
			    searchEditText.setText("");
                break;
			default:
				break;
		}
		
	}
}
