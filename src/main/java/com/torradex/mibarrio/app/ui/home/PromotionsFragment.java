package com.torradex.mibarrio.app.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseException;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.PromoUltimateAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;

import java.util.List;

/**
 * The promotions sent, newest first, as PromotionsManager loads them; tapping one opens its
 * detail.
 */
public class PromotionsFragment extends Fragment implements PromotionsFragmentView, PromoUltimateAdapter.PromoItemListener {

    private UltimateRecyclerView recyclerView;
    private PromotionsPresenter presenter;

    public static PromotionsFragment newInstance() {
        return new PromotionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter = new PromotionsPresenter(getActivity(), this);
        presenter.loadPromotionsList(0);
        return view;
    }

    /**
     * The list shown is PromotionsManager's, so positions match getBusinessPromoPromoted.
     */
    @Override
    public void onPromotionsLoaded(int skip, List<BusinessPromoPromoted> parseObjects) {
        onHideLoading();
        if (parseObjects != null && isAdded()) {
            PromoUltimateAdapter adapter = new PromoUltimateAdapter(getActivity(), PromotionsManager.getInstance().getBusinessPromoPromoteds());
            adapter.setOnClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClickPromoItem(int position) {
        BusinessPromoPromoted promoted = PromotionsManager.getInstance().getBusinessPromoPromoted(position);
        MiBarrioActivityManager.goToDetailPromo(getActivity(), promoted.getPromo().getObjectId(), false);
    }

    @Override
    public void onParseError(ParseException e) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showCroutonParseError(e);
        }
    }

    @Override
    public void onLoading() {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onHideLoading() {
        recyclerView.setRefreshing(false);
    }
}
