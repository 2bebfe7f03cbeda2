/*
 * Lists an invoice's download links, one row per URL, and opens the tapped URL with an ACTION_VIEW
 * intent. initContent reads the Invoice passed as a Serializable extra and collects its URLs into
 * downloadUrls (in checkLogin). It then binds the views and sets an inline adapter that reads that
 * list directly. The list is filled once, before the adapter is attached, and is not changed
 * afterwards.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GetInvoiceActivity extends BaseActivity {

    private LinearLayout container;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private Invoice invoice;
    /**
     * Normal download URLs first, then red ones; adapter positions index straight into this list.
     */
    private List<String> downloadUrls = new ArrayList<>();

    public GetInvoiceActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The Invoice travels as a Serializable extra under args_invoice and is read back in
     * initContent.
     */
    public static void launch(Context context, Invoice invoice) {
        Intent intent = new Intent(context, GetInvoiceActivity.class);
        intent.putExtra("args_invoice", invoice);
        context.startActivity(intent);
    }

    private void checkLogin() {
        // Either list may be null and is then skipped; e.g. two down URLs and one red URL give
        // three rows, with the red one at position 2.
        List<String> downs = invoice.getDown_url();
        if (downs != null) {
            downloadUrls.addAll(downs);
        }

        List<String> reds = invoice.getRed_down_url();
        if (reds != null) {
            downloadUrls.addAll(reds);
        }
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                GetInvoiceActivity.this.finish();
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // invoice must be read before checkLogin, which collects its URLs.
        invoice = (Invoice) getIntent().getSerializableExtra("args_invoice");
        checkLogin();
        container = (LinearLayout) findViewById(R.id.ll_container_activity_get_invoice);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int getItemCount() {
                return downloadUrls.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                InvoiceViewHolder invoiceViewHolder = (InvoiceViewHolder) holder;
                // Rows are labelled by one-based position: position 0 shows 发票金额1.
                invoiceViewHolder.amountText.setText("发票金额" + (position + 1));
                invoiceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The final position captured at bind time selects the URL to open.
                        Uri content_url = Uri.parse(downloadUrls.get(position));
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with attachToRoot false so the RecyclerView adds the row view itself.
                View wrapper = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_invoice, parent, false);
                InvoiceViewHolder invoiceViewHolder = new InvoiceViewHolder(wrapper);
                return invoiceViewHolder;
            }

            class InvoiceViewHolder extends RecyclerView.ViewHolder {
                private TextView amountText;

                public InvoiceViewHolder(View itemView) {
                    super(itemView);
                    amountText = (TextView) itemView.findViewById(R.id.tv_invoice);
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
            }
        });
        // Runs last because initToolbar needs the toolbar view bound above.
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_invoice;
    }

}
