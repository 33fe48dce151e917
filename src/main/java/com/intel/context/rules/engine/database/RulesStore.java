package com.intel.context.rules.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.exception.RulesException;
import com.intel.context.rules.action.IRuleAction;
import com.intel.context.rules.engine.Relation;
import com.intel.context.rules.engine.RuleResultType;
import com.intel.context.rules.engine.database.dao.EntityDao;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.engine.evaluator.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores rules and their actions in the rules database.
 */
public final class RulesStore {

  /** The db helper. */
  private RulesDbHelper dbHelper = null;

  /** The database. */
  private SQLiteDatabase database = null;

  /**
   * Only rule classes listed here are read back by getRules, and the constructor registers only
   * ForwardChangingRule. Rules saved under any other class stay in the database but are never
   * returned.
   */
  private List<Class> ruleClasses = null;

  /**
   * Instantiates a new rules store.
   *
   * @param context
   *          the context
   */
  public RulesStore(final Context context) {
    this.ruleClasses = new ArrayList<Class>();
    this.ruleClasses.add(ForwardChangingRule.class);
    this.dbHelper = new RulesDbHelper(context);
    // Opens the database eagerly. getDatabase reopens it later whenever closeDatabase has closed
    // it.
    this.getDatabase();
  }

  /**
   * Open the writable database.
   *
   * @return writable database
   */
  public final SQLiteDatabase getDatabase() {
    // Every DAO call closes the database in its finally block, so each access has to be ready to
    // reopen it.
    if (this.database == null || !this.database.isOpen()) {
      this.database = this.dbHelper.getWritableDatabase();
    }
    return this.database;
  }

  /**
   * Close Db.
   */
  public final void closeDatabase() {
    // A close is skipped while a transaction is open. This lets the DAO calls inside saveRule and
    // deleteRule close after each step without ending the connection that holds the transaction.
    if (this.database != null && this.dbHelper != null
        && this.database.isOpen() && !this.database.inTransaction()) {
      this.dbHelper.close();
    }
  }

  /**
   * Saves the rule row, then its true actions, then its false actions, each with a Relation row,
   * in one transaction. If any insert fails, everything is rolled back and false is returned.
   */
  public final synchronized boolean saveRule(final Rule fc)
      throws RulesException {
    List<Class> classes = new ArrayList<Class>();

    classes.add(fc.getClass());
    classes.add(Relation.class);

    // collect class objects of this rule's true actions.
    classes = this.collectActionClasses(fc.getActionsTrue(), classes);
    // collect class objects of this rule's false actions.
    classes = this.collectActionClasses(fc.getActionsFalse(), classes);
    // Tables for the rule class, Relation and every action class are handled before the
    // transaction begins.
    AwareClientUtils.createTables(classes, this);

    boolean result = true;

    // starting transaction
    this.beginTransaction();

    // Inserting rule into the relevant table.
    long idInsertedRule = (new EntityDao(this, fc.getClass())).insert(fc);
    // A negative id, -1 from insert, means the rule row was not written.
    result = (idInsertedRule < 0) ? false : true;

    // if the rule was inserted.
    if (result) {
      // then saving the actions true
      result = this.saveActions(fc.getName(), fc.getActionsTrue(),
          RuleResultType.TYPE_TRUE);
      // and saving the actions false
      if (result) {
        result = this.saveActions(fc.getName(), fc.getActionsFalse(),
            RuleResultType.TYPE_FALSE);
      }
    }
    this.endTransaction(result);
    // The transaction has ended by now, so closeDatabase actually closes the database.
    this.closeDatabase();
    return result;
  }

  private void beginTransaction() {
    this.database = this.getDatabase();
    // If a transaction is already open, it is joined rather than nested.
    if (!this.database.inTransaction()) {
      this.database.beginTransaction();
    }
  }

  /**
   * Without setTransactionSuccessful, endTransaction rolls back every write made since
   * beginTransaction.
   */
  private void endTransaction(final boolean success) {
    this.database = this.getDatabase();
    if (success) {
      this.database.setTransactionSuccessful();
    }
    this.database.endTransaction();
  }

  /**
   * A null action list counts as success. Returns false at the first Relation insert that fails.
   */
  private boolean saveActions(final String ruleName,
      final List<IRuleAction> list, final RuleResultType resultType) {
    if (list != null) {
      for (IRuleAction ra : list) {
        boolean result = true;
        // insert the action, get the id generated
        Class clazz = ra.getClass();
        EntityDao d = new EntityDao(this, clazz);
        int insertedActionId = (int) d.insert(ra);
        // if it was inserted.
        if (insertedActionId >= 0) {
          // we insert the relation
          Relation rel = new Relation(ruleName, clazz.getName(),
              insertedActionId, resultType.getValue());
          d = new EntityDao(this, Relation.class);
          // and the relation was inserted.
          result = ((d.insert(rel)) == -1) ? false : true;
        } else {
          result = false;
        }
        if (!result) {
          return false;
        }
      }
    }
    return true;
  }

  /** Doubles single quotes so the value can be placed inside a quoted SQL literal. */
  private static String escapeSql(final String value) {
    // For example, it's becomes it''s. String.valueOf turns a null name into the text null.
    return String.valueOf(value).replace("'", "''");
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public final synchronized boolean deleteRule(final Rule fc) {
    // starting transaction
    this.beginTransaction();

    // Removing rule from the relevant table.
    EntityDao r = new EntityDao(this, fc.getClass());
    boolean result = r.deleteWhere("mName='" + escapeSql(fc.getName()) + "'");
    if (result) {
      // Removing relations actions saved for that kind of rules
      EntityDao rel2 = new EntityDao(this, Relation.class);
      List<Relation> liRel = rel2.queryList("mRuleName='"
          + escapeSql(fc.getName()) + "'");
      for (Relation r2 : liRel) {
        // remove the action
        Class clas = null;
        try {
          // An action class that can no longer be loaded is skipped, and its action and relation
          // rows are not deleted here.
          clas = Class.forName(r2.getRelatedTable());
        } catch (ClassNotFoundException e) {
          continue;
        }
        EntityDao rel = new EntityDao(this, clas);
        result = rel.deleteWhere("internal_id="
            + r2.getRelatedId());
        if (!result) {
          break;
        }
      }
      // Removing relations actions saved for that kind of rules
      if (result) {
        // Relation rows are removed only after every related action row was deleted.
        result = rel2.deleteWhere("mRuleName='" + escapeSql(fc.getName())
            + "'");
      }
    }
    this.endTransaction(result);
    return result;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public final synchronized List<Rule> getRules() {
    List<Rule> allRules = new ArrayList<Rule>();
    for (Class r : this.ruleClasses) {
      EntityDao q = new EntityDao(this, r);
      allRules.addAll(q.queryAll());
    }
    return this.loadActions(allRules);
  }

  private List<Rule> loadActions(final List<Rule> rules) {

    // An empty list is returned unchanged, without any relation queries.
    if (rules.size() > 0) {

      // Consulting the relations.
      EntityDao daoRel = new EntityDao(this, Relation.class);

      for (Rule r : rules) {
        // list of actions for TRUE and FALSE
        List<IRuleAction> listTrue = new ArrayList<IRuleAction>();
        List<IRuleAction> listFalse = new ArrayList<IRuleAction>();

        List<Relation> liRel = daoRel.queryList("mRuleName='"
            + escapeSql(r.getName()) + "'");

        for (Relation r2 : liRel) {
          // load the action
          Class clas = null;
          try {
            clas = Class.forName(r2.getRelatedTable());
          } catch (ClassNotFoundException e) {
            continue;
          }
          EntityDao q = new EntityDao(this, clas);
          IRuleAction raa = (IRuleAction) q.queryById(r2.getRelatedId());
          // Any action type other than the TYPE_TRUE value goes into the false list.
          if (r2.getActionType() == RuleResultType.TYPE_TRUE.getValue()) {
            listTrue.add(raa);
          } else {
            listFalse.add(raa);
          }
        }
        r.setOnTrueActions(listTrue);
        r.setOnFalseActions(listFalse);
      }
    }
    return rules;
  }

  private List<Class> collectActionClasses(final List<IRuleAction> listActions,
      final List<Class> classes) throws RulesException {
    if (listActions != null) {
      Class clas = null;
      for (IRuleAction ra : listActions) {
        clas = ra.getClass();
        if (clas.isAnonymousClass()) {
          // The database is closed before throwing, so a rejected rule leaves no open database
          // behind.
          this.closeDatabase();
          throw new RulesException(
              "Not allowed to use an anonymous class to implement IRuleAction interface");
        }
        // Each class is listed once, however many of its actions the rule holds.
        if (!classes.contains(clas)) {
          classes.add(ra.getClass());
        }
      }
    }
    return classes;
  }

}
