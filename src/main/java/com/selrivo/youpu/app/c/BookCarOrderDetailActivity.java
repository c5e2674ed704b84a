/*
 * Shows a car-booking order's details and its reply list. init reads the order id from the
 * launching intent, where -1 means none was passed. Server responses arrive through onPostExecute,
 * dispatched by request interface: the order-info response fills the name and summary views, and
 * the comment-list response replaces the adapter's data. Both are parsed as JSON lists and used
 * only when error_code is "0".
 */
package com.selrivo.youpu.app.c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BookCarOrderInfo;
import com.galnovex.chaoke.base.esn.vo.BookCarReply;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.List;

public class BookCarOrderDetailActivity
  extends MFragmentActivity2
{
  private int orderId;
  private TextView nameView;
  private TextView infoView;
  private CommentAdapter commentAdapter;
  /**
   * The back buttons close the screen; the right navigation text opens the order list.
   */
  private AntiFastClickListener clickListener = new AntiFastClickListener()
  {
    @Override
    public void onValidClick(View view)
    {
      int i = view.getId();
      if ((i == R.id.nav_left_bt) || (i == R.id.nav_left_tv))
      {
        BookCarOrderDetailActivity.this.onBackPressed();
        return;
      }
      if (i == R.id.nav_right_tv)
      {
        Intent intent = new Intent(BookCarOrderDetailActivity.this, BookCarOrderListActivity.class);
        BookCarOrderDetailActivity.this.startActivity(intent);
      }
    }
  };
  
  @Override
  protected void init(Bundle bundle)
  {
    setContentView(R.layout.activity_app_book_car_order_detail);
    findViewById(R.id.nav_bar).setOnClickListener(this.clickListener);
    this.commentAdapter = new CommentAdapter();
    this.orderId = getIntent().getIntExtra("id", -1);
    if (this.orderId == -1) {
      return;
    }
  }
  
  @Override
  public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, String response)
  {
    // The superclass handles the message first; the switch then acts only on the two book-car
    // request types and ignores the rest.
    super.onPostExecute(message, requestInterface, response);
    switch (requestInterface)
    {
    default: 
      break;
    case INVOKE_BOOK_CAR_GET_ORDER_COMMENT_LIST: 
      Jmodel replyModel = GsonUtils.getJmodel(response, new TypeToken<List<BookCarReply>>()
      {}.getType());
      if (replyModel.getError_code().equals("0"))
      {
        List replies = (List)replyModel.getData();
        this.commentAdapter.setData(replies);
      }
      break;
    case INVOKE_BOOK_CAR_GET_ORDER_INFO: 
      Jmodel infoModel = GsonUtils.getJmodel(response, new TypeToken<List<BookCarOrderInfo>>()
      {}.getType());
      if (infoModel.getError_code().equals("0"))
      {
        // Only the first element of the returned list is shown; name "Sedan" with 5 sites puts
        // "Sedan  5" plus the seat suffix in the info view.
        BookCarOrderInfo info = (BookCarOrderInfo)((List)infoModel.getData()).get(0);
        this.nameView.setText(info.getName());
        this.infoView.setText(info.getName() + "  " + info.getSites() + "座");
      }
      break;
    }
  }
  
  /**
   * Binds each BookCarReply to a row; the layout id passed to the base class is 0.
   */
  class CommentAdapter
    extends CommonAdapter
  {
    protected CommentAdapter()
    {
      super(BookCarOrderDetailActivity.this, 0);
    }
    
    @Override
    public void convert(ViewHolder holder, Object item, int position)
    {
      bindReply(holder, (BookCarReply)item, position);
    }
    
    public void bindReply(ViewHolder holder, BookCarReply reply, int position)
    {
      // The name field is set to the same fixed string for every reply rather than taken from the
      // reply.
      holder.setText(R.id.name, "张三");
      holder.setText(R.id.reply, reply.getContent());
      holder.setText(R.id.time, reply.getAddTime());
    }
  }
}
