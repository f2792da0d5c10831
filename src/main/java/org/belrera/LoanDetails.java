/*
 * Mutable record of one player's loan as stored in the loans table: the amount can change and the
 * overdue flag can be set, while the due timestamp is fixed at construction.
 */
package org.belrera;

/**
 * Um empréstimo em aberto: dívida atual, vencimento e se o atraso já foi tratado
 */
public class LoanDetails {

    private double currentAmount;
    private final long dueDateTimestamp;
    private boolean overdueNotified;

    /**
     * A new loan starts with the overdue flag false.
     */
    public LoanDetails(double currentAmount, long dueDateTimestamp) {
        this(currentAmount, dueDateTimestamp, false);
    }

    public LoanDetails(double currentAmount, long dueDateTimestamp, boolean overdueNotified) {
        this.currentAmount = currentAmount;
        this.dueDateTimestamp = dueDateTimestamp;
        this.overdueNotified = overdueNotified;
    }

    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    public long getDueDateTimestamp() {
        return dueDateTimestamp;
    }

    public boolean isOverdueNotified() {
        return overdueNotified;
    }

    public void setOverdueNotified(boolean overdueNotified) {
        this.overdueNotified = overdueNotified;
    }
}
