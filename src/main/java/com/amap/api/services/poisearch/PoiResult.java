/*
 * Wraps one page of point-of-interest results together with the data they came from. The page
 * count is computed once at construction; the bound, query and suggestion getters read straight
 * from that data.
 */
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult
{
  private PoiResultData data;
  private int pageCount;
  private ArrayList pois;

  static PoiResult create(PoiResultData data, ArrayList pois)
  {
    return new PoiResult(data, pois);
  }

  private PoiResult(PoiResultData data, ArrayList pois)
  {
    this.data = data;
    // data must be assigned first, since computePageCount reads the page size from it.
    this.pageCount = computePageCount(data.getTotalCount());
    this.pois = pois;
  }

  // Number of pages needed for the given result count, capped at 30.
  private int computePageCount(int count)
  {
    int pageSize = this.data.getPageSize();
    // Rounds up: 45 results at 20 per page give (45+19)/20 = 3 pages; zero results give 0.
    int pages = (count + pageSize - 1) / pageSize;
    return pages <= 30 ? pages : 30;
  }

  public final int getPageCount()
  {
    return this.pageCount;
  }

  public final ArrayList getPois()
  {
    return this.pois;
  }

  public final PoiSearch$SearchBound getBound()
  {
    return this.data.getBound();
  }

  public final PoiSearch$Query getQuery()
  {
    return this.data.getQuery();
  }

  public final List getSearchSuggestionCitys()
  {
    return this.data.getSearchSuggestionCitys();
  }

  public final List getSearchSuggestionKeywords()
  {
    return this.data.getSearchSuggestionKeywords();
  }
}
