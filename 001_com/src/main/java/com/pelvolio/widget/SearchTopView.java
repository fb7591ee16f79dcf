/*
 * Builds a search bar from search_top_panel with an edit field, a clear button, a search icon and
 * a cancel text. A private TextWatcher toggles the clear button, brings back a default hint when
 * the field empties and forwards events to an optional outside watcher. Keyboard-action and
 * search-icon submissions go through search(), which trims the term, notifies the
 * SearchStartListener and hands the term to the PlayerControl as its title. The controller is
 * shown by the search icon, hidden by cancel and released when the text empties while its play
 * state is 0. The search icon becomes active only once the field gains focus.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.PlayerControl;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;

import org.simple.eventbus.EventBus;

/**
 * 搜索顶部栏
 */
public class SearchTopView extends LinearLayout {

    private EditText editText;

    private ImageButton clearButton;
    
    private RelativeLayout rootLayout;
    
    private ImageView searchImage;

    private TextWatcher textWatcherListener;

    /**
     * Optional; while it is null, keyboard and icon submissions do nothing.
     */
    private PlayerControl searchController;

    private TextFocusListener textFocusListener;

    private SearchStartListener searchStartListener;
    
    /**
     * Read from an integer resource; watcher callbacks ignore text longer than this, and cursor
     * positions are capped at it.
     */
    private int maxLength;
    
    /**
     * True while setSearchTextByDefaultWord clears the field, so afterTextChanged does not replace
     * the hint being installed.
     */
    private boolean suppressTextWatcher;
    
    /**
     * Last default hint, shown again by the watcher whenever the text becomes empty.
     */
    private String defaultHint;
    
    public SearchTopView(Context context) {
        super(context);
        initViews();
    }

    public SearchTopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }
    
    /**
     * Detaches the watcher and the focus and editor listeners and drops the outside watcher and
     * start listener; searchController and textFocusListener are kept.
     */
    public void removeListeners() {
    	editText.removeTextChangedListener(textWatcher);
    	editText.setOnFocusChangeListener(null);
    	editText.setOnEditorActionListener(null);
    	textWatcherListener = null;
    	searchStartListener = null;
    }

    protected void initViews() {
    	inflate(getContext(), R.layout.search_top_panel, this);
    	maxLength = getContext().getResources().getInteger(R.integer.search_top_view_max_length);
        editText = (EditText)findViewById(R.id.search_edit_text);
        clearButton = (ImageButton)findViewById(R.id.search_clear_button);
        rootLayout = (RelativeLayout)findViewById(R.id.search_top_root);
        rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
        editText.addTextChangedListener(textWatcher);
        // The search icon stays unclickable until the first focus gain. Each gain installs a new
        // click listener that, when a controller is set and the text is not empty, shows the
        // controller and searches the typed text.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchImage.setClickable(true);
					searchImage.setOnClickListener(new OnClickListener() {
			               @Override
			               public void onClick(View arg0) {
			                   if (searchController != null) {
			                       String search = editText.getEditableText().toString();
			                       if (!StringUtils.isEmpty(search)) {
			                           searchController.show();
			                           search(search);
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
        // If the hint is not the default resource string, a non-empty hint means a suggested word
        // is shown, so its first '|'-separated part is put in the field and searched, and "5" is
        // posted. Otherwise the typed text is searched and "4" is posted. Nothing is searched when
        // the hint equals the default string. The action is always consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           
           @Override
           public boolean onEditorAction(TextView view, int id, KeyEvent event) {
           	
               if (searchController != null) {
            	   boolean isDefaultWords = false;
            	   String search;
            	   CharSequence hint = editText.getHint();
            	   String hintStr = hint == null ? null : hint.toString();
            	   if (!editText.getContext().getString(R.string.search_hint_default).equals(hintStr)) {
            		   isDefaultWords = !TextUtils.isEmpty(hintStr);
            		   if (isDefaultWords) {
            			   search = extractFirstWord(hintStr);
            			   editText.setText(search);
            		   } else {
            			   search = editText.getEditableText().toString();
            		   }
            		   if (!StringUtils.isEmpty(search)) {
            			   search(search);
            			   if(isDefaultWords){
            				   EventBus.getDefault().post("5", "REPORT_TYPE");
            				   
            			   }else{
            				   EventBus.getDefault().post("4", "REPORT_TYPE");
            			   }
            		   }
            	   }
               }
               return true;
           }
        });
        searchImage = (ImageView)findViewById(R.id.search_image);
        searchImage.setClickable(false);
        findViewById(R.id.search_cancel_textView).setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
    }
    
    /**
     * Returns the part before the first '|'; for example, "jazz|rock" gives "jazz". Empty input
     * gives "", and a string of only '|' characters comes back unchanged, because split then
     * yields no elements.
     */
    private String extractFirstWord(String search) {
		if (StringUtils.isEmpty(search)) {
			search = "";
		} else {
			String[] searchArray = search.split("\\|");
			if(searchArray.length > 0) {
				search = searchArray[0];
			}
		}
		return search;
	}
    
    /**
     * setHint(null) runs after the watcher, so the hint stays cleared even for empty text when a
     * default hint is stored.
     */
    public void setSearchText(String s) {
    	editText.setText(s);
    	editText.setHint(null);
    	if (!TextUtils.isEmpty(s)) {
    		setEditTextSelection(s.length());
		}
    }
    
    /**
     * Empties the field and shows s as the hint, remembering it so the watcher can restore it.
     */
    public void setSearchTextByDefaultWord(String s) {
    	suppressTextWatcher = true;
    	editText.setText(null);
    	editText.setHint(s);
    	defaultHint = s;
    	try {
			if (!TextUtils.isEmpty(s)) {
				setEditTextSelection(s.length());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}finally {
			suppressTextWatcher = false;
		}
    	
    }

    public String getSearchText() {
        return editText.getEditableText().toString();
    }

    public void setSearchHint(String s) {
        editText.setHint(s);
    }

    public void setSearchController(PlayerControl searchController) {
        this.searchController = searchController;
    }

    public void setTextFocusListener(TextFocusListener textFocusListener) {
        this.textFocusListener = textFocusListener;
    }

    public void setSearchStartListener(SearchStartListener searchStartListener) {
        this.searchStartListener = searchStartListener;
    }
    
    public void setTextWatcherListener(TextWatcher listener) {
    	this.textWatcherListener = listener;
    }
    /**
     * Ignores a term that is empty after trimming. If trimming changed the term, the field is
     * rewritten with the watcher detached so no text events fire. The cursor then goes to the end,
     * capped at maxLength; for example, "  jazz " becomes "jazz" with the cursor at 4.
     */
    public void search(String search) {
        String searchStr = search;
        if (search != null) {
        	searchStr = search.trim();
        }
        if (!StringUtils.isEmpty(searchStr)) {
        	if (searchStartListener != null) {
        		searchStartListener.onSearchStart();
			}
        	if (searchController != null) {
                searchController.setTitle(searchStr);
            }
        	if (!searchStr.equals(search)) {
        		editText.removeTextChangedListener(textWatcher);
        		editText.setText(searchStr);
        		editText.addTextChangedListener(textWatcher);
			}
            setEditTextSelection(searchStr.length());
        }
    }


    /**
     * ThrottledClickListener filters clicks before onValidClick. Cancel hides the keyboard and the
     * controller, and clear empties the field, which lets the watcher hide the clear button.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this){

        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.search_cancel_textView:
                	hideKeyboard();
                	if (searchController != null) {
                		searchController.hide();
                	}
                    break;
                case R.id.search_clear_button:
                    editText.setText("");
                    break;
                default:
                    break;
            }
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Text longer than maxLength returns early, so neither the clear button nor the
        	// outside watcher is updated.
        	if (s.length() > maxLength) return;
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                if (searchController != null && searchController.getPlayState() == 0) {
                    searchController.release();
                }
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            
            if (textWatcherListener != null) {
            	textWatcherListener.onTextChanged(s, start, before, count);
			}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	if (s.length() > maxLength) return;
            if (textWatcherListener != null) {
                textWatcherListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        	// Empty text with a stored default hint shows that hint and tags the field true; any
        	// other text clears the hint.
        	if (s.length() > maxLength || suppressTextWatcher) return;
        		if (TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(defaultHint)) {
        			editText.setTag(true);
        			editText.setHint(defaultHint);
        		} else {
        			editText.setHint(null);
				}
        	if (textWatcherListener != null) {
        		textWatcherListener.afterTextChanged(s);
			}
        }
    };

    public interface TextFocusListener {

        void onTextFocus();

    }

    public interface SearchStartListener {

        void onSearchStart();

    }
    
    /**
     * Moves the cursor only when the field holds text, clamping to maxLength; for example, length
     * 30 with maxLength 20 selects position 20.
     */
    private void setEditTextSelection(int length) {
    	if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
    		if (length > maxLength) {
    			editText.setSelection(maxLength);
    		}else {
    			editText.setSelection(length);
    		}
		}
    }
    
    public EditText getEdit(){
    	return editText;
    }
    
    public void showKeyboard() {
    	editText.requestFocus();
    	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    public void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window holding the field, identified by that field's
		// window token.
		imm.hideSoftInputFromWindow(getEditTextToken(), 0);
    }
    public IBinder getEditTextToken(){
    	return editText.getWindowToken();
    }
}
