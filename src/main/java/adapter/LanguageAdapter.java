/*
 * Shows four fixed languages as radio-button rows and keeps exactly one of them selected. The
 * constructor pre-checks the row whose code matches the given code. A tap on the radio button or
 * on the row clears every flag, sets the tapped one, and reports the position and code to the
 * optional OnItemClickView. It then rebinds all rows, so the previously checked button is cleared.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import fentezo.smule.singdownloader.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /**
     * The three arrays are parallel by index, so the display name, code and checked flag for one
     * language must share a position; the row count comes from languages.
     */
    private String[] languages = new String[]{"English", "Indonesian", "Spanish", "Portuguese"};
    private String[] languagesCode = new String[]{"en", "in", "es", "pt"};
    private boolean[] isCheck = new boolean[]{false, false, false, false};

    private Context mContext;
    private OnItemClickView onItemClickView;

    /**
     * The input is lower-cased before comparison, so "EN" matches "en" at index 0; if nothing
     * matches, no row starts checked, and a null code throws on toLowerCase.
     */
    public LanguageAdapter(Context context, String selectedLngCode) {
        mContext = context;

        // Mark the selected language
        for (int i=0;i<languagesCode.length;i++){
            if(selectedLngCode.toLowerCase().equals(languagesCode[i])){
                isCheck[i] = true;
                break;
            }
        }
    }

    public void setOnItemClickView(OnItemClickView onItemClickView) {
        this.onItemClickView = onItemClickView;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_language, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtLanguage.setText(languages[position]);

        // The checked state is taken from isCheck rather than from the view, because a recycled
        // row would otherwise show the state of whatever it displayed before.
        holder.radioButton.setChecked(isCheck[position]);
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<isCheck.length;i++){
                    isCheck[i] = false;
                }
                isCheck[position] = true;

                if(onItemClickView != null){
                    onItemClickView.onItemClickListener(position, languagesCode[position]);
                }
                // The full rebind is what unchecks the row that was selected before, since only
                // isCheck changed for it.
                notifyDataSetChanged();
            }
        });

        // A row tap does exactly what a radio tap does, so either target selects the language.
        holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<isCheck.length;i++){
                    isCheck[i] = false;
                }
                isCheck[position] = true;

                if(onItemClickView != null){
                    onItemClickView.onItemClickListener(position, languagesCode[position]);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.length : 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lnlRoot;
        private TextView txtLanguage;
        private RadioButton radioButton;

        public ViewHolder(View v) {
            super(v);
            lnlRoot = (LinearLayout) v.findViewById(R.id.lnlRoot);
            txtLanguage = (TextView) v.findViewById(R.id.txtLanguage);
            radioButton = (RadioButton) v.findViewById(R.id.radioButton);
        }
    }

    /**
     * Receives the tapped position together with its language code from the parallel array.
     */
    public interface OnItemClickView{
        public void onItemClickListener(int position, String languageCode);
    }
}
