package app.autoclick.property;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.floating.callback.FloatingPlanListener;
import app.floating.callback.FloatingTargetManager;
import app.plan.PointPlanStore;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored plans. When editable, the action button clears the current plan. Otherwise it saves
 * the current targets as a new plan.
 */
public class PlanListDialog extends BaseFloatingDialog {

    public RecyclerView recyclerView;

    public PlanAdapter adapter;

    public TextView emptyView;

    public List<FloatingPointPlanBean> plans = new ArrayList<FloatingPointPlanBean>();

    // 是否可编辑
    public boolean editable = true;

    @Override
    public void loadLayout() {
        super.loadLayout();

        // Reloaded from the store on every layout load. The adapter shares this same list, so
        // removePlan changes show without copying.
        plans = PointPlanStore.getInstance().loadPlans();
        emptyView = contentView.findViewById(R.id.plan_empty);
        recyclerView = contentView.findViewById(R.id.plan_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlanAdapter(plans);
        adapter.setListener(stateListener);
        recyclerView.setAdapter(adapter);

        TextView rightButton = contentView.findViewById(R.id.plan_action);
        rightButton.setText(editable ? R.string.plan_action_clear : R.string.plan_action_save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable) {
                    if (stateListener != null) {
                        stateListener.onPlanCleared();
                    }
                    dismissDialog();
                } else {
                    // Saving requires a non-empty target list and an active editing state. Either
                    // failure shows a toast and keeps the dialog open.
                    List<FloatingTargetBean> targetBeans = controller == null ? null : controller.getTargets();
                    if (targetBeans == null || targetBeans.isEmpty()) {
                        AutoApplication.getInstance().showToastResSilent(R.string.plan_no_targets);
                        return;
                    }
                    boolean editing = controller != null&& controller.isEditing();
                    if (!editing) {
                        AutoApplication.getInstance().showToastResSilent(R.string.plan_not_editing);
                        return;
                    }
                    FloatingDlgBean dlgBean = new FloatingDlgBean();
                    // A new plan is built from the targets and opened as dialog type 8, then the
                    // list closes.
                    dlgBean.floatingPointPlanBean = FloatingPointPlanBean.create(targetBeans);
                    showDialog(8, dlgBean);
                    dismissDialog();
                }
            }
        });
        contentView.findViewById(R.id.plan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When not editable and there are unsaved targets while editing, closing is
                // replaced by a type 1 prompt. Discard only closes the list. Confirm opens the
                // same save flow as the action button.
                if (!editable) {
                    List<FloatingTargetBean> targetBeans = controller == null ? null : controller.getTargets();
                    boolean editing = controller != null && controller.isEditing();
                    if (targetBeans != null && !targetBeans.isEmpty() && editing) {
                        FloatingDlgBean dlgBean = new FloatingDlgBean();
                        dlgBean.content = getAppResources().getString(R.string.plan_save_prompt);
                        dlgBean.cancelText = getAppResources().getString(R.string.plan_save_discard);
                        dlgBean.sureText = getAppResources().getString(R.string.plan_save_confirm);
                        dlgBean.sureListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the target list captured when the prompt was shown, not a
                                // fresh read. dismissDialog here closes the list dialog.
                                FloatingDlgBean dlgBean = new FloatingDlgBean();
                                dlgBean.floatingPointPlanBean = FloatingPointPlanBean.create(targetBeans);
                                showDialog(8, dlgBean);
                                dismissDialog();
                            }
                        };
                        dlgBean.cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissDialog();
                            }
                        };
                        showDialog(1, dlgBean);
                        return;
                    }
                }
                dismissDialog();
            }
        });

        // Runs after the adapter exists, because updateEmptyState calls notifyDataSetChanged on
        // it.
        updateEmptyState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_plan_list;
    }

    public final void updateEmptyState() {
        // A null or empty list shows the empty view in place of the list.
        if (plans == null || plans.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, editView, deleteView;

        public ImageView moreIcon;

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_plan_name);
            editView = itemView.findViewById(R.id.item_plan_edit);
            deleteView = itemView.findViewById(R.id.item_plan_delete);
            moreIcon = itemView.findViewById(R.id.item_plan_more);
        }
    }

    /**
     * Inner class so its clicks can open and close dialogs of the outer list dialog.
     */
    public class PlanAdapter extends RecyclerView.Adapter<PlanViewHolder> {

        public List<FloatingPointPlanBean> plans;

        public FloatingPlanListener listener;

        public PlanAdapter(List<FloatingPointPlanBean> plans) {
            this.plans = plans;
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        @NonNull
        @Override
        public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContentView().getContext())
                    .inflate(R.layout.item_plan, parent, false);
            return new PlanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
            // Listeners are rebound on each bind because holders are recycled. Each lambda
            // captures the plan at this position.
            FloatingPointPlanBean plan = plans.get(position);
            holder.titleView.setText(plan.planName);
            holder.editView.setOnClickListener(view -> onEditClick(plan, view));
            holder.titleView.setOnClickListener(view -> onTitleClick(plan, view));
            holder.deleteView.setOnClickListener(view -> onDeleteClick(plan, view));
            holder.moreIcon.setOnClickListener(view -> onMoreClick(plan, view));
        }

        /**
         * Shows a type 1 confirmation. The plan is removed only if the user confirms.
         */
        private void onMoreClick(FloatingPointPlanBean plan, View view) {
            FloatingDlgBean dlgBean = new FloatingDlgBean();
            dlgBean.content = AutoApplication.getInstance().getString(R.string.plan_delete_confirm);
            dlgBean.floatingPointPlanBean = plan;
            dlgBean.sureListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removePlan(plan);
                }
            };
            showDialog(1, dlgBean);
        }

        public void setListener(FloatingPlanListener listener) {
            this.listener = listener;
        }

        private void onEditClick(FloatingPointPlanBean plan, View view) {
            onItemSelected(plan);
        }

        private void onTitleClick(FloatingPointPlanBean plan, View view) {
            onItemSelected(plan);
        }

        /**
         * Closes the list before notifying the listener.
         */
        public final void onItemSelected(FloatingPointPlanBean plan) {
            dismissDialog();
            if (listener != null) {
                listener.onPlanAdded(plan);
            }
        }

        /**
         * Hands removal to the listener and closes. Unlike onMoreClick, it leaves this list and
         * the store untouched.
         */
        private void onDeleteClick(FloatingPointPlanBean plan, View view) {
            dismissDialog();
            if (listener != null) {
                listener.onPlanRemoved(plan);
            }
        }
    }

    /**
     * Removal uses the list's equals match. A null plan or one not in the list changes nothing.
     * Only a real removal refreshes the view and rewrites the store.
     */
    public final void removePlan(FloatingPointPlanBean plan) {
        if (plan == null) {
            return;
        }
        boolean removed = plans.remove(plan);
        if (!removed) {
            return;
        }
        updateEmptyState();
        PointPlanStore.getInstance().savePlans(plans);
    }
}
