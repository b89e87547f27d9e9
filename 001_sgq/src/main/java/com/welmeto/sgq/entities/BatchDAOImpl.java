/*
 * Provides the batch queries for the application: counts, number-range lookups, stock and analysis
 * alerts, and a filtered, paged search that returns each batch with computed quantities. The
 * search path runs findAllModel or findAllCount into performQueryWithFilter. That method appends
 * one condition per filled field of the SearchModel and binds parameters as alternating name and
 * value entries. It then picks a unique, full or paged fetch from offset and limit.
 * getFindBatchModelQueryPrefix supplies the four-column row that findAllModel and
 * findModelByTopiaId both unpack into a BatchModel.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.business.model.BatchModel;
import com.welmeto.sgq.business.model.SearchModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.nuiton.topia.TopiaException;

/**
 * Batch DAO implements.
 *
 */
public class BatchDAOImpl<E extends Batch> extends BatchDAOAbstract<E> {

	/**
	 * Counts operating batches, meaning those not marked invalid and with no expiredDate; invalid
	 * or expired batches are left out.
	 */
	public long countOperating() throws TopiaException {
		String query = "select count(*) from " + Batch.class.getName() + " where "
				+ "invalid" + " = false"
				+ " and " + "expiredDate" + " = null";
		Number result = (Number)context.findUnique(query);
		return result.longValue();
	}

	/**
	 * Highest number among valid, non-expired batches not above maxBatchRange. For example, with
	 * batches 12, 40 and 950 and maxBatchRange 900, it returns 40; with no such batch, 0.
	 */
	public int getLastBatchNumber(int maxBatchRange) throws TopiaException {
		// max() over no matching rows yields null, which the next lines turn into 0.
		String query = "select max(number) from " + Batch.class.getName() + " where "
				+ "invalid" + " = false"
				+ " and " + "expiredDate" + " = null"
				+ " and " + "number" + " <= :max";
		Number result = (Number)context.findUnique(query, "max", maxBatchRange);
		return result == null ? 0 : result.intValue();
	}

	public int getNextRangeIdBetween(int start, int end) throws TopiaException {
		// Finds the lowest number strictly between start and end whose successor is not used by
		// any batch, then adds one. For example, with numbers 5, 6, 7 and 10, start 4 and end 20,
		// the candidates are 7 and 10, so the result is 8. The subquery checks every batch,
		// including invalid or expired ones.
		String query = "select min(main." + "number" + ") + 1 from " + Batch.class.getName() + " as main"
				+ " where :start < main." + "number"
				+ " and main." + "number" + " < :end"
				+ " and main." + "number" + " + 1"
				+ " not in "
				+ " (select sub." + "number" + " from " + Batch.class.getName() + " as sub)";
		Number id = (Number)context.findUnique(query, "start", start, "end", end);
		int result = 0;
		// When no number in the range has a free successor, the aggregate is null and start itself
		// is returned.
		if (id == null) {
			result = start;
		} else {
			result = id.intValue();
		}
		return result;
	}

	public List<Batch> findAllBetweenNumbers(int start, int end) throws TopiaException {
		// Bounds are inclusive here, unlike getNextRangeIdBetween; only valid, non-expired batches
		// are returned.
		String query = " from " + Batch.class.getName() + " where "
				+ ":start <= " + "number"
				+ " and " + "number"
				+ " <= :end"
				+ " and " + "invalid" + " = false"
				+ " and " + "expiredDate" + " = null";
		List<Batch> result = context.findAll(query, "start", start, "end", end);
		return result;
	}

	public List<BatchModel> findAllModel(SearchModel search) throws TopiaException {
		// An offset of 0 with a limit of -1 makes performQueryWithFilter return the whole list
		// unpaged.
		return findAllModel(search, 0, -1);
	}

	@SuppressWarnings("unchecked")
	public List<BatchModel> findAllModel(SearchModel search, int offset, int limit) throws TopiaException {
		String queryPrefix = getFindBatchModelQueryPrefix();
		String querySuffix = " order by B.number ASC";
		List<Object[]> beanAndQts = (List<Object[]>) performQueryWithFilter(search, queryPrefix, querySuffix, offset, limit);
		List<BatchModel> results = new ArrayList<BatchModel>(beanAndQts.size());
		for (Object[] beanAndQt : beanAndQts) {
			Batch batch = (Batch) beanAndQt[0];
			// The summed quantities come back null when there is nothing to sum, so they fall back
			// to 0; the earliest expedition date stays null when the batch has no expedition.
			Double pres = (Double) beanAndQt[1];
			Double sale = (Double) beanAndQt[2];
			Date dmes = (Date) beanAndQt[3];
			BatchModel model = new BatchModel(batch, pres==null?0d:pres, sale==null?0d:sale, dmes);
			results.add(model);
		}
		return results;
	}

	public long findAllCount(SearchModel search) throws TopiaException {
		// The empty suffix keeps ordering out of the count, and an offset of -1 makes
		// performQueryWithFilter return a single number rather than a list.
		String queryPrefix = "select count(B)";
		Number result = (Number) performQueryWithFilter(search, queryPrefix, "", -1, -1);
		return result.longValue();
	}

	protected String getFindBatchModelQueryPrefix() {
		// Selects one row per batch: [0] the batch, [1] the summed presentation quantity, [2] the
		// quantity expedited from its presentations minus the quantity recorded as corrections
		// against it, and [3] the earliest expedition date. COALESCE turns an empty sum into 0 in
		// the subtraction, so a batch with expeditions but no corrections still gets a value.
		String query = "select B"
				+ ", (select sum(P.quantity"
				+ ") from " + Presentation.class.getName() + " P where P.batch = B),"
				+ " (select COALESCE(sum(E.quantity"
				+ "),0) from " + Expedition.class.getName() + " E where "
				+ "E.presentation.batch = B)"
				+ " - (select COALESCE(sum(E.quantity"
				+ "),0) from " + Expedition.class.getName() + " E where "
				+ "E.correction.batch = B),"
				+ " (select min(E.date"
				+ ") from " + Expedition.class.getName() + " E where "
				+ "E.presentation.batch = B)";
		return query;
	}

	/**
	 * Retourne une portion sql avec query "like" insensitive de accents et case.
	 * 
	 * @param field1 portion du nom de champ à gauche du like
	 * @param field2 portion du nom de champ à droite du like
	 * @return la portion de requete sql-like
	 */
	protected static String getFieldLikeInsensitive(String field1, String field2) {
		// Both the field and the parameter are lowercased, and the field's listed accented letters
		// are mapped to plain ones. Callers strip accents from the parameter, so "Été" and "ete"
		// match.
		String query = "translate(lower(" + field1 + ")," +
			"'áàâãäåāăąèééêëēĕėęěìíîïìĩīĭḩóôõöōŏőùúûüũūŭůäàáâãåæçćĉčöòóôõøüùúûßéèêëýñîìíïş',"
			+ "'aaaaaaaaaeeeeeeeeeeiiiiiiiihooooooouuuuuuuuaaaaaaeccccoooooouuuuseeeeyniiiis')"
			+ "like lower(" + field2 + ")";
		return query;
	}

	/**
	 * Applique les conditions de recherche du modèle de recherche search.
	 * 
	 * @param search le modèle de recherche qui contient les propriétés filtres
	 * @param queryPrefix le debut de la requete sql
	 * @param querySuffix la fin de la requete sql
	 * @param offset le debut de la pagination de la requete (-1 pour un résultat unique)
	 * @param limit l'amplitude de la pagination de la requete (-1 pour tous les résultats)
	 * @return un object qui peut être une unique valeur ou une liste
	 * @throws TopiaException
	 */
	protected Object performQueryWithFilter(SearchModel search, String queryPrefix, String querySuffix, int offset, int limit) throws TopiaException {
		String query = queryPrefix;
		query += " from " + Batch.class.getName() + " B";
		// Every result leaves out invalid batches; the caller's prefix and the filters below are
		// joined around this clause.
		query += " where invalid != true";

		// Holds alternating parameter names and values, in the form the context find methods take
		// after the query.
		List<Object> params = new ArrayList<Object>();

		if (StringUtils.isNotBlank(search.getQuery())) {
			query += " and (B.number = :batch";
			int batch = -1;
			try {
				// Text that is not an integer keeps -1, so the number branch matches only a batch
				// numbered -1, and the name and code LIKE branches do the matching.
				batch = Integer.parseInt(search.getQuery());
			} catch (NumberFormatException ex) {
				/*batch not a int number*/
			}
			params.add("batch");
			params.add(batch);
			query += " or " + getFieldLikeInsensitive(
					"B.product.name", ":query");
			query += " or " + getFieldLikeInsensitive(
					"B.product.code", ":query") +")";
			params.add("query");
			params.add("%"+StringUtils.stripAccents(search.getQuery())+"%");
		}

		if (StringUtils.isNotBlank(search.getClient())) {
			query += " and (" + getFieldLikeInsensitive(
					"B.dedicatedClient." + Client.PROPERTY_CODE, ":clientcode");
			params.add("clientcode");
			params.add("%"+StringUtils.stripAccents(search.getClient())+"%");
			query += " or " + getFieldLikeInsensitive(
					"B.dedicatedClient." + Client.PROPERTY_NAME, ":client") +")";
			params.add("client");
			params.add("%"+StringUtils.stripAccents(search.getClient())+"%");
		}

		if (StringUtils.isNotBlank(search.getSupplier())) {
			query += " and (" + getFieldLikeInsensitive(
					"B.supplier.code", ":suppliercode");
			params.add("suppliercode");
			params.add("%"+StringUtils.stripAccents(search.getSupplier())+"%");
			query += " or " + getFieldLikeInsensitive(
					"B.supplier.name", ":supplier") +")";
			params.add("supplier");
			params.add("%"+StringUtils.stripAccents(search.getSupplier())+"%");
		}

		if (search.getOrigin() != null) {
			String originProperty = "B.origin";
			query += " and " + originProperty + " = :origin";
			params.add("origin");
			params.add(search.getOrigin());
		}
		
		if (CollectionUtils.isNotEmpty(search.getProductStatus())) {
			int index = 0;
			// Starts from 1=1 so every selected status is ANDed: the product must carry all of
			// them. A null entry instead requires the product to have no status at all.
			query += " and (1=1";
			for (ProductStatus status : search.getProductStatus()) {
				if (status == null) {
					query += " AND B.product.productStatus IS EMPTY";
				} else {
					query += " AND :status" + index + " member of B.product.productStatus";
					params.add("status" + index);
					params.add(status);
					// The index grows only for non-null statuses, so parameter names stay
					// consecutive, as in status0 and status1.
					index++;
				}
			}
			query += ")";
		}

		if (CollectionUtils.isNotEmpty(search.getProductCategories())) {
			int index = 0;
			// Starts from 0=1 so the categories are ORed: any one match is enough.
			query += " and (0=1";
			for (String cat : search.getProductCategories()) {
				query += " OR :category" + index + " = B.product.category";
				params.add("category" + index);
				params.add(cat);
				index++;
			}
			query += ")";
		}

		if (CollectionUtils.isNotEmpty(search.getAnalyzeTypes())) {
			int index = 0;
			query += " and (";
			Iterator<AnalyzeType> itAnalyzeType = search.getAnalyzeTypes().iterator();
			while (itAnalyzeType.hasNext()) {
				AnalyzeType analyzeType = itAnalyzeType.next();
				// Each analysis type adds its own subquery. When a synthesis mention is set, it is
				// bound again per index so that it applies to that same analysis row.
				query += " (B in (select A.batch"
						+ " from " + BatchAnalyze.class.getName() + " A"
						+ " WHERE A.analyzeType = :analyzeType" + index;
				if (search.getSynthesisMention() != null) {
					query += " AND A.synthesisMention = :synthesisMention" + index;
					params.add("synthesisMention" + index);
					params.add(search.getSynthesisMention());
				}
				query += "))";
				params.add("analyzeType" + index);
				params.add(analyzeType);
				index++;
				if (itAnalyzeType.hasNext()) {
					// The separator is added only between types, so the group never ends with a
					// dangling OR or AND.
					query += search.isAnalyzeTypeOrOperator() ? " OR" : " AND";
				}
			}
			query += ")";
		} else if (search.getSynthesisMention() != null) {
			// Without analysis types, the synthesis mention alone requires some analysis of the
			// batch to carry it.
			query += " AND B in (select A.batch"
					+ " from " + BatchAnalyze.class.getName() + " A"
					+ " WHERE A.synthesisMention = :synthesisMention)";
			params.add("synthesisMention");
			params.add(search.getSynthesisMention());
		}

		// Date filtering needs a date type and at least one bound. Either bound may be missing,
		// giving an open-ended range.
		if (search.getDateType() != null && (search.getBeginDate() != null || search.getEndDate() != null) ) {
			String dateField = null; 
			switch (search.getDateType()) {
				case DLUO:
					dateField = "dluo";
					break;
				case EXPIRED_DATE:
					dateField = "expiredDate";
					break;
				case ENTRY_DATE:
					dateField = "entryDate";
					break;
				case DMES:
					// DMES has no column, so the earliest expedition date is computed inline with
					// a subquery.
					dateField = "(select min(S." + Expedition.PROPERTY_DATE
							+ ") from " + Expedition.class.getName() + " S where "
							+ "S.presentation.batch = B)";
					break;
				case DMESD:
					dateField = "dmesd";
					break;
				case DPMES:
					dateField = "dpmes";
					break;
			}
			if (search.getBeginDate() != null) {
				query += " AND :beginDate <= " + dateField;
				params.add("beginDate");
				params.add(search.getBeginDate());
			}
			if (search.getEndDate() != null) {
				// Moves the end bound to the last millisecond of its day: a midnight end date
				// becomes 23:59:59.999 the same day, so the whole end day is included.
				Date date = DateUtils.addDays(search.getEndDate(), 1); // add one day
				date = DateUtils.addMilliseconds(date, -1); // less one millisecond
				query += " AND " + dateField + " <= :endDate";
				params.add("endDate");
				params.add(date);
			}
		}

		// getExpired() must not be null here, because a switch on a null enum throws
		// NullPointerException. Other values add no expiry condition.
		switch (search.getExpired()) {
		case EXPIRED:
			query += " and expiredDate != null";
			break;
		case NON_EXPIRED:
			query += " and expiredDate = null";
			break;
		}

		// The suffix comes after every filter because an order by must end the query.
		query += querySuffix;

		Object result = null;
		if (offset == -1) {
			result = context.findUnique(query, params.toArray());
		} else {
			if (limit == -1) {
				result = context.findAll(query, params.toArray());
			} else {
				// The context receives a first and last index, so offset 20 with limit 10 passes
				// 20 and 29.
				result = context.find(query, offset, offset + limit - 1, params.toArray());
			}
		}
		return result;
	}

	public BatchModel findModelByTopiaId(String batchId) throws TopiaException {
		// Unlike the search, this lookup does not leave out invalid batches. It returns null when
		// no batch has that topiaId.
		String query = getFindBatchModelQueryPrefix()
				+ " from " + Batch.class.getName() + " B"
				+ " where B." + "topiaId" + " = :batchId";
		BatchModel result = null;
		Object[] beanAndQt = (Object[]) context.findUnique(query, "batchId", batchId);
		if (beanAndQt != null) {
			Double pres = (Double) beanAndQt[1];
			Double sale = (Double) beanAndQt[2];
			Date dmes = (Date) beanAndQt[3];
			result = new BatchModel((Batch) beanAndQt[0], pres==null?0d:pres, sale==null?0d:sale, dmes);
		}
		return result;
	}

	public List<Batch> getBatchWithOutputAndPendingAnalysis() throws TopiaException {
		// Returns batches that have at least one expedition and at least one analysis still
		// awaiting its receipt date.
		String query = "from " + Batch.class.getName() + " B"
				+ " where B in ("
				+ "  SELECT E.presentation.batch"
					+ " FROM " + Expedition.class.getName() + " E"
				+ " ) AND B in ("
				+ "  SELECT A.batch"
					+ " FROM " + BatchAnalyze.class.getName() + " A"
					+ "   WHERE A." + "receiptDate" + " = null)"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public List<Batch> getBatchWithInputAndPendingAnalysis() throws TopiaException {
		// Like the expedition variant, but the batch must have at least one production instead of
		// an expedition.
		String query = "from " + Batch.class.getName() + " B"
				+ " where B in ("
				+ "  SELECT P.presentation.batch"
					+ " FROM " + Production.class.getName() + " P"
				+ " ) AND B in ("
				+ "  SELECT A.batch"
					+ " FROM " + BatchAnalyze.class.getName() + " A"
					+ "   WHERE A." + "receiptDate" + " = null)"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public List<Batch> getBatchWithMoreSellThanStock() throws TopiaException {
		// Returns non-expired batches whose net expedited quantity is above the batch's own
		// quantity. Net means expeditions from its presentations minus corrections against it.
		String query = "SELECT B from " + Batch.class.getName() + " B"
				+ " where " + "expiredDate" + " = null"
				+ " AND (select COALESCE(sum(E.quantity"
				+ "),0) from " + Expedition.class.getName() + " E where "
				+ "E.presentation.batch = B)"
				+ " - (select COALESCE(sum(E.quantity"
				+ "),0) from " + Expedition.class.getName() + " E where "
				+ "E.correction.batch = B) > B." + "quantity"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public List<Batch> getDedicatedClientExpiredBatch() throws TopiaException {
		// A batch with no presentation sums to null, which fails the <= 0 test, so only batches
		// whose presentations total zero or less are returned.
		String query = "from " + Batch.class.getName() + " B"
				+ " where " + "expiredDate" + " = null"
				+ " AND " + "dedicatedClient" + " != null"
				+ " AND (SELECT sum(P." + "quantity"
				+ ") FROM " + Presentation.class.getName() + " P"
				+ "  WHERE P.batch = B) <= 0"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public List<Batch> getBatchWithNoStock() throws TopiaException {
		// As in getDedicatedClientExpiredBatch, batches without any presentation give a null sum
		// and are left out.
		String query = "from " + Batch.class.getName() + " B"
				+ " where " + "expiredDate" + " = null"
				+ " AND (SELECT sum(P." + "quantity"
				+ ") FROM " + Presentation.class.getName() + " P"
				+ "  WHERE P.batch = B) = 0"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public List<Batch> getBatchWithBulletinToAsk() throws TopiaException {
		// Returns non-expired batches with an analysis that was sent but not received, and whose
		// supplier is not a laboratory.
		String query = "from " + Batch.class.getName() + " B"
				+ " where " + "expiredDate" + " = null"
				+ " AND B IN (SELECT A.batch FROM "
				+ BatchAnalyze.class.getName() + " A"
				+ "  WHERE A.sentDate != null"
				+ "  AND A.receiptDate = null"
				+ "  AND A.supplier.laboratory = false)"
				+ " ORDER BY B." + "number";
		List<Batch> result = context.findAll(query);
		return result;
	}

	public Date getMaxEntryDate() throws TopiaException {
		// Covers every batch, invalid or expired included, and is null when there are none.
		String query = "select max(entryDate) from " + Batch.class.getName() + " B";
		Date result = (Date)context.findUnique(query);
		return result;
	}
}
