package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.R;

//碑帖界面
public class BookCategoryFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_category, container, false);

        ((LinearLayout)view.findViewById(R.id.books_baike_ll)).setOnClickListener(new MenuClickListener(this, 0));
        ((LinearLayout)view.findViewById(R.id.books_all_ll)).setOnClickListener(new MenuClickListener(this, 1));
        ((LinearLayout)view.findViewById(R.id.books_mingbeimingtie_ll)).setOnClickListener(new MenuClickListener(this, 2));
        ((LinearLayout)view.findViewById(R.id.books_chidutiba_ll)).setOnClickListener(new MenuClickListener(this, 3));
        ((LinearLayout)view.findViewById(R.id.books_vip_ll)).setOnClickListener(new MenuClickListener(this, 4));
        ((LinearLayout)view.findViewById(R.id.books_authors_ll)).setOnClickListener(new MenuClickListener(this, 5));
        ((LinearLayout)view.findViewById(R.id.books_albums_ll)).setOnClickListener(new MenuClickListener(this, 6));
        ((LinearLayout)view.findViewById(R.id.books_local_ll)).setOnClickListener(new MenuClickListener(this, 7));
        ((LinearLayout)view.findViewById(R.id.books_classical_copy_ll)).setOnClickListener(new MenuClickListener(this, 8));
        ((LinearLayout)view.findViewById(R.id.books_video_ll)).setOnClickListener(new MenuClickListener(this, 9));

        return view;
    }
}
