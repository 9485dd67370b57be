package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.utils.UtilsContact;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows UsersRelation rows in one of two layouts, chosen once by typeSection. The adapter is also
 * the click listener for its row views and forwards clicks to ContactItemListener using the
 * current position of the item stored in each view's tag.
 */
public class ContactsUltimateAdapter extends UltimateViewAdapter implements View.OnClickListener {
  private static final String TAG = ContactsUltimateAdapter.class.getSimpleName();

  private final int typeSection;
  private final Context mContext;
  public static final int SECTION_CONTACT_TYPE = 0;
  public static final int SECTION_REQUEST_TYPE = 1;

  /**
   * The constructor assigns the caller's list directly, so insert, remove, clear and swapPositions
   * all act on that same list object.
   */
  private List<UsersRelation> items = new ArrayList<UsersRelation>();

  public ContactsUltimateAdapter(Context context, final List<UsersRelation> contacts, int typeSection) {

    this.mContext = context;
    this.items = contacts;
    this.typeSection = typeSection;
  }


  @Override

  public RecyclerView.ViewHolder getViewHolder(View view) {
    return null;
  }

  @Override
  public UltimateRecyclerviewViewHolder onCreateViewHolder(final ViewGroup viewGroup) {
    UltimateRecyclerviewViewHolder ultimateRecyclerviewViewHolder;

    // Any typeSection other than SECTION_REQUEST_TYPE, including SECTION_CONTACT_TYPE, gets the
    // simple contact row. Listeners are attached once per holder; the item they report comes
    // from the tag set on each bind.
    if (this.typeSection == SECTION_REQUEST_TYPE) {

      View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_request_item, viewGroup, false);
      ultimateRecyclerviewViewHolder = new ViewHolderContactRequestItem(row);
      ((ViewHolderContactRequestItem)ultimateRecyclerviewViewHolder).image_contact_small.setOnClickListener(this);
      ((ViewHolderContactRequestItem)ultimateRecyclerviewViewHolder).btnAcceptRequest.setOnClickListener(this);
    }
    else {
      View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_row_contact_item_simple, viewGroup, false);
      ultimateRecyclerviewViewHolder = new ViewHolderContactStateItem(row);

      ((ViewHolderContactStateItem)ultimateRecyclerviewViewHolder).image_contact_small.setOnClickListener(this);
      ((ViewHolderContactStateItem)ultimateRecyclerviewViewHolder).container.setOnClickListener(this);
    }
    return ultimateRecyclerviewViewHolder;
  }

  @Override
  public int getAdapterItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    // position indexes items directly, with no header offset, unlike getItemName.
    UsersRelation usersRelation = items.get(position);
    if (viewHolder instanceof ViewHolderContactStateItem) {

      // With a null receiver the row shows the default image and no title or state.
      if (usersRelation.getReceiver() != null)
      {
        if (usersRelation.getReceiver().getPhotoFileProfile() != null && usersRelation.getReceiver().getPhotoFileProfile().getUrl() != null) {

          Picasso.with(mContext).load(usersRelation.getReceiver().getPhotoFileProfile().getUrl()).centerCrop().fit()
                  .placeholder(R.drawable.user_img_default).into(((ViewHolderContactStateItem)viewHolder).image_contact_small);
        } else {
          Picasso.with(mContext).load(R.drawable.user_img_default).centerCrop().fit().placeholder(R.drawable.user_img_default).into(((ViewHolderContactStateItem)viewHolder).image_contact_small);
        }

        ((ViewHolderContactStateItem)viewHolder).text_title_contact.setText(usersRelation.getCustomName());
        // State text appears only for states 0 and 2. INVISIBLE rather than GONE keeps its space,
        // so row height does not change with state.
        if (usersRelation.getState() == 0 || usersRelation.getState() == 2) {
          ((ViewHolderContactStateItem)viewHolder).text_contact_state.setVisibility(View.VISIBLE);
          ((ViewHolderContactStateItem)viewHolder).text_contact_state.setText(UtilsContact.getStringStateContact(mContext, usersRelation.getState()));
        } else {
          ((ViewHolderContactStateItem)viewHolder).text_contact_state.setVisibility(View.INVISIBLE);
        }
      } else {
        LogD.e(TAG, "Receiver null: " + position);
        Picasso.with(mContext).load(R.drawable.user_img_default).centerCrop().fit().placeholder(R.drawable.user_img_default).into(((ViewHolderContactStateItem)viewHolder).image_contact_small);
        ((ViewHolderContactStateItem)viewHolder).text_title_contact.setText("");
        ((ViewHolderContactStateItem)viewHolder).text_contact_state.setVisibility(View.INVISIBLE);
      }

      ((ViewHolderContactStateItem)viewHolder).container.setTag(usersRelation);
      ((ViewHolderContactStateItem)viewHolder).image_contact_small.setTag(usersRelation);

    } else if (viewHolder instanceof ViewHolderContactRequestItem) {

      if (usersRelation.getSender() != null) {

        if (usersRelation.getSender().getPhotoFileProfile() != null && usersRelation.getSender().getPhotoFileProfile().getUrl() != null) {
          Picasso.with(mContext).load(usersRelation.getSender().getPhotoFileProfile().getUrl()).fit().placeholder(R.drawable.user_img_default).into(((ViewHolderContactRequestItem)viewHolder).image_contact_small);
        } else {
          Picasso.with(mContext).load(R.drawable.user_img_default).fit().placeholder(R.drawable.user_img_default).into(((ViewHolderContactRequestItem)viewHolder).image_contact_small);
        }

        ((ViewHolderContactRequestItem)viewHolder).text_title_contact.setText(usersRelation.getSender().getName());
      }

      ((ViewHolderContactRequestItem)viewHolder).image_contact_small.setTag(usersRelation);
      ((ViewHolderContactRequestItem)viewHolder).btnAcceptRequest.setTag(usersRelation);
    }
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

  }

  private ContactItemListener onClickItem;

  public void setOnClickListener(ContactItemListener onClick) {
    this.onClickItem = onClick;
  }

  @Override
  public void onClick(View v) {
    // Clickable views are tagged with their item in onBindViewHolder; its position is looked up
    // here so that it matches the current items.
    int position = items.indexOf(v.getTag());
    if (position < 0) {
      return;
    }
    // Dispatch is by view id. Both layouts use image_contact_small, so an image click in either
    // row type reaches onClickContactImage.
    if (v.getId() == R.id.conteiner_item_contact_small) {
      if (this.onClickItem != null) {
        onClickItem.onClickContactItem(position);
      }
    } else if (v.getId() == R.id.image_contact_small) {
      if (this.onClickItem != null) {
        // Uses the current position of the item tagged at the last bind.
        onClickItem.onClickContactImage(items.get(position), position);
      }
    } else if (v.getId() == R.id.btn_accept_request) {
      if (this.onClickItem != null) {
        onClickItem.onClickAcceptButton(position);
      }
    }
  }


  /**
   * # Method - insert
   * # Brief: Insert item into ContactsUltimateAdapter.
   * @param usersRelation UsersRelation
   * @param position int
   */
  public void insert(UsersRelation usersRelation, final int position) {
    // Acts on the list shared with the constructor's caller.
    insert(items, usersRelation, position);
  }

  /**
   * # Method - remove
   * # Brief: Remove item from ContactsUltimateAdapter.
   * @param position int
   */
  public void remove(final int position){
    remove(items, position);
  }

  /**
   * # Method - clear
   * # Brief: clear all list
   */
  public void clear() {
    clear(items);
  }


  /**
   * # Method - toggleSelection
   * # Brief: Toggle selection of item in ContactsUltimateAdapter.
   * @param pos int
   */
  public void toggleSelection(int pos) {
    super.toggleSelection(pos);
  }

  /**
   * # Method - setSelected
   * # Brief: Set selected item in ContactsUltimateAdapter.
   *
   * @param pos int
   */
  public void setSelected(int pos) {
    super.setSelected(pos);
  }

  /**
   * # Method - clearSelection
   * # Brief: Clear selection position.
   *
   * @param pos int
   */
  public void clearSelection(int pos) {
    super.clearSelection(pos);
  }

  /**
   * # Method - swapPositions
   * # Brief: Swap item in ContactsUltimateAdapter .
   *
   * @param from int
   * @param to   int
   */
  public void swapPositions(int from, int to) {
    swapPositions(items, from, to);
  }

  @Override
  public long getHeaderId(int position) {
    // Position 0 gets header id -1. Any other position is grouped by the first character of the
    // sender's name, widened to long, so "Ana" gives 65. The position must map to an item, because
    // the empty string returned past the end has no first character.
    if (position == 0)
      return -1;
    else
      return getItemName(position).charAt(0);
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return null;
  }

  @Override
  public long generateHeaderId(int position) {
    return 0;
  }

  public String getItemName(int pos) {
    // customHeaderView belongs to UltimateViewAdapter. When it is set, adapter position 1 maps to
    // items index 0.
    if (customHeaderView != null)
      --pos;
    // Positions at or past the end give "". In-range items need a non-null sender.
    return pos < items.size() ? items.get(pos).getSender().getName() : "";
  }

  /**
   * Has no header offset and no bounds check.
   */
  public UsersRelation getItem(int pos) {
    return items.get(pos);
  }


  /**
   ***********************************************
   *  ViewHolderContactStateItem
   ***********************************************
   */
  public class ViewHolderContactStateItem extends UltimateRecyclerviewViewHolder {

    @Nullable
    @Bind(R.id.image_contact_small)
    CircleImageView image_contact_small;
    @Nullable
    @Bind(R.id.text_title_contact)
    TextView text_title_contact;
    @Nullable
    @Bind(R.id.text_contact_state)
    TextView text_contact_state;
    @Nullable
    @Bind(R.id.conteiner_item_contact_small)
    View container;

    public ViewHolderContactStateItem(View itemView) {
      super(itemView);
      // Binding runs in the constructor, so the fields are set before onCreateViewHolder attaches
      // its listeners.
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   ***********************************************
   *  ViewHolderContactRequestItem
   ***********************************************
   */
  public class ViewHolderContactRequestItem extends UltimateRecyclerviewViewHolder {

    @Nullable
    @Bind(R.id.image_contact_small)
    CircleImageView image_contact_small;
    @Nullable
    @Bind(R.id.text_title_contact)
    TextView text_title_contact;
    @Nullable
    @Bind(R.id.btn_accept_request)
    Button btnAcceptRequest;
    @Nullable
    @Bind(R.id.conteiner_item_contact_small)
    CardView container;

    public ViewHolderContactRequestItem(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Every callback receives the current position of the item tagged on the clicked view at bind time.
   */
  public interface ContactItemListener {
    void onClickContactItem(int pos);
    void onClickContactImage(UsersRelation usersRelation, int pos);
    void onClickAcceptButton(int pos);
  }
}
