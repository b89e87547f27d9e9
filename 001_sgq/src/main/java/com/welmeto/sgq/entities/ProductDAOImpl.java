/*
 * Builds query strings for products and runs them through the persistence context. findAllModel
 * and findAllCount share performQueryWithFilter, passing a different select prefix, order suffix
 * and paging values; the offset and limit then choose between a unique result, a full list or a
 * range. Other methods list distinct categories, check whether a product is referenced, and look a
 * product up by name ignoring case.
 */
package com.welmeto.sgq.entities;

import com.welmeto.sgq.business.model.ProductSearchModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.nuiton.topia.TopiaException;

/**
 *
 * ProductDAOImpl
 *
 */
public class ProductDAOImpl<E extends Product> extends ProductDAOAbstract<E> {


    /**
     * Returns each distinct category value once, sorted by category.
     */
    public List<String> findDistinctCategories() throws TopiaException {
        String query = "select distinct " + Product.PROPERTY_CATEGORY +
                  " from " + Product.class.getName() 
                  + " order by " + Product.PROPERTY_CATEGORY;
        List<String> result = (List<String>)this.
                  getContext().findAll(query);
        return result;
    }
    
    /**
     * Offset 0 with limit -1 makes performQueryWithFilter use findAll with no range.
     */
    public List<Product> findAllModel(ProductSearchModel search) throws TopiaException {
        return findAllModel(search, 0, -1);
    }
    
    /**
     * Results are ordered by code; with a limit, rows offset through offset + limit - 1 are
     * returned.
     */
    public List<Product> findAllModel(ProductSearchModel search, int offset, int limit) throws TopiaException {
        
        String queryPrefix = "select P";
        String querySuffix = " order by P.code ASC";
        List<Product> results = (List<Product>) performQueryWithFilter(search,
                queryPrefix, querySuffix, offset, limit);
        return results;
    }
    
    /**
     * Offset -1 makes performQueryWithFilter use findUnique, so the single count value comes back
     * as a Number.
     */
    public long findAllCount(ProductSearchModel search) throws TopiaException {
        
        String queryPrefix = "select count(P)";

        Number result = (Number) performQueryWithFilter(search,
                queryPrefix, "", -1, -1);

        return result.longValue();
    }

    /**
     * Offset -1 returns a unique result, limit -1 returns all results from offset.
     */
    protected Object performQueryWithFilter(ProductSearchModel search,
            String queryPrefix, String querySuffix, int offset, int limit)
            throws TopiaException {
        
        String query = queryPrefix;
        query += " from " + Product.class.getName()
                + " P";

        // The constant true condition lets every filter below start with and without checking
        // whether it is the first one.
        query += " where 1=1";

        // Holds alternating parameter names and values, e.g. ["name", "%tea%"], flattened into an
        // array for the context call.
        List<Object> params = new ArrayList<Object>();

        // Blank filters are skipped; the value has its accents stripped and is wrapped in % for a
        // substring match, with the comparison text built by BatchDAOImpl.getFieldLikeInsensitive.
        if (StringUtils.isNotBlank(search.getName())) {
            query += " and " + BatchDAOImpl.getFieldLikeInsensitive("P."
                    + Product.PROPERTY_NAME, ":name");
            params.add("name");
            params.add("%" + StringUtils.stripAccents(search.getName()) + "%");
        } 
        if (StringUtils.isNotBlank(search.getCode())) {
            query += " and " + BatchDAOImpl.getFieldLikeInsensitive("P."
                    + Product.PROPERTY_CODE, ":code");
            params.add("code");
            params.add("%" + StringUtils.stripAccents(search.getCode()) + "%");
        }
        if (StringUtils.isNotBlank(search.getCategory())) {
            query += " and " + BatchDAOImpl.getFieldLikeInsensitive("P."
                    + Product.PROPERTY_CATEGORY, ":category");
            params.add("category");
            params.add("%" + StringUtils.stripAccents(search.getCategory()) + "%");
        }
        if (StringUtils.isNotBlank(search.getLatinName())) {
            query += " and " + BatchDAOImpl.getFieldLikeInsensitive("P."
                    + Product.PROPERTY_LATIN_NAME, ":latinName");
            params.add("latinName");
            params.add("%" + StringUtils.stripAccents(search.getLatinName()) + "%");
        }

        // All status conditions are joined with AND: the product must contain every non-null
        // status, and a null entry requires the collection to be empty. The index only advances
        // for non-null entries, e.g. [A, null] gives :status0 member of ... AND ... IS EMPTY.
        if (CollectionUtils.isNotEmpty(search.getProductStatus())) {
            int index = 0;
            query += " and (1=1";
            for(ProductStatus status : search.getProductStatus()) {
                if (status == null) {
                    query += " AND P." + Product.PROPERTY_PRODUCT_STATUS + " IS EMPTY";
                } else {
                    query += " AND :status" + index
                        + " member of P." + Product.PROPERTY_PRODUCT_STATUS;
                    params.add("status" + index);
                    params.add(status);
                    index++;
                }
            }
            query += ")";
        }

        // Conditions are joined with OR or AND according to isAnalyzeTypeOrOperator, with the
        // separator added only while another element follows; e.g. [X, Y] with OR gives (
        // :analyzeType0 member of ... OR :analyzeType1 member of ...).
        if (CollectionUtils.isNotEmpty(search.getAnalyzeTypes())) {
            int index = 0;
            query += " and (";

            Iterator<AnalyzeType> itAnalyzeType = search.getAnalyzeTypes().iterator();
            while(itAnalyzeType.hasNext()) {
                AnalyzeType analyzeType = itAnalyzeType.next();

                if (analyzeType == null) {
                    query += " P." + Product.PROPERTY_ANALYZE_TYPE + " IS EMPTY";
                } else {
                    query += " :analyzeType" + index
                                + " member of P." + Product.PROPERTY_ANALYZE_TYPE;
                    params.add("analyzeType" + index);
                    params.add(analyzeType);
                    index++;
                }

                if(itAnalyzeType.hasNext()) {
                    query += (search.isAnalyzeTypeOrOperator() ? " OR" : " AND");
                }
            }
            query += ")";
        }

        // Unless the search asks for archived products, only products whose archived flag is false
        // are kept.
        if (!search.isArchived()) {
            query += " AND " + Product.PROPERTY_ARCHIVED
                    + " = false";
        }

        query += querySuffix;

        Object result = null;

        // Offset -1 returns a single value, limit -1 returns the findAll list, otherwise find
        // receives an inclusive end index, e.g. offset 20 and limit 10 read rows 20 to 29.
        if (offset == -1) {
            result = this.getContext().findUnique(query, params.toArray());
        } else if (limit == -1) {
            result = this.getContext().findAll(query, params.toArray());
        } else {
            result = this.getContext().find(query, offset, offset + limit - 1,
                    params.toArray());
        }
        return result;
    }

    /**
     * Counts product places referencing the product first and only counts batches when that is
     * zero; either count above zero returns true.
     */
    public boolean isUsedByAnyBatch(Product product) throws TopiaException {
        String query = "select count(*) FROM " + ProductPlace.class.getName()
                  + " where " + ProductPlace.PROPERTY_PRODUCT + " = :product";
        Number result = (Number)this.getContext().findUnique(query,ProductPlace.PROPERTY_PRODUCT,product);
        if(result.longValue()==0){
            query = "select count(*) FROM " + Batch.class.getName()
                  + " where " + Batch.PROPERTY_PRODUCT + " = :product";
            result = (Number)this.getContext().findUnique(query,Batch.PROPERTY_PRODUCT,product);
        }
        return result.longValue()>0;        
    }

    /**
     * Counts batches for the product whose expired date is compared to null, and returns true when
     * at least one is found.
     */
    public boolean isUsedByNonExpiredBatch(Product product) throws TopiaException {
        String query = "select count(*) FROM " + Batch.class.getName()
                  + " where " + Batch.PROPERTY_PRODUCT + " = :product"
                  + " AND " + Batch.PROPERTY_EXPIRED_DATE + " = null";
        Number result = (Number)this.getContext().findUnique(query, Batch.PROPERTY_PRODUCT, product);
        return result.longValue()>0;
    }
    
    /**
     * Lowercases both the stored name and the argument before comparing, and expects at most one
     * match through findUnique.
     */
    public Product findByNameInsensitive(String productName) throws TopiaException {
        String query = "FROM " + Product.class.getName()
                + " where lower(" + Product.PROPERTY_NAME + ") = lower(:productName)";
        Product result = (Product) this.getContext().findUnique(query, "productName", productName);
        return result;
    }
}
