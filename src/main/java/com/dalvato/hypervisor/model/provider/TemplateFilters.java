package com.dalvato.hypervisor.model.provider;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Instances of this class define some filters to be applied to one set of templates. The
 * filtering options are based on the template tags. For instance, to fetch ALL
 * templates that have been cloned from the template <code>ABC</code>, the filter must be:
 * 
 * <pre>
 * final TemplateFilters filters = TemplateFilters
 *     .builder()
 *     .tagFilter(TemplateFilters.CLONE_ID_FILTER, "ABC")
 *     .build();
 * </pre>
 */
public class TemplateFilters
{
  /**
   * The {@link #tagsFilters} key to filter by the clone id of a template.
   */
  public static final String CLONE_ID_FILTER = "clone-id";

  /**
   * A map with the filters, keyed by tag name. Please, check {@link #CLONE_ID_FILTER}.
   */
  private final Map<String, String> tagsFilters;

  /**
   * A builder pattern for the filters.
   */
  public static TemplateFiltersBuilder builder()
  {
    return new TemplateFiltersBuilder();
  }

  /**
   * A builder pattern for the filters.
   */
  public static class TemplateFiltersBuilder
  {
    /**
     * ImmutableMap.Builder keeps insertion order; adding the same key twice, even with the same
     * value, makes build() throw IllegalArgumentException.
     */
    private ImmutableMap.Builder<String, String> tagFiltersMap = ImmutableMap.<String, String> builder();

    public TemplateFiltersBuilder tagsFilters(final Map<String, String> tagFilters)
    {
      // A null map fails here; a null key or value inside it is rejected by the builder with
      // NullPointerException.
      tagFiltersMap.putAll(Preconditions.checkNotNull(tagFilters, "tagFilters"));

      return this;
    }

    public TemplateFiltersBuilder tagFilter(final String name, final String value)
    {
      tagFiltersMap.put(Preconditions.checkNotNull(name, "name"), Preconditions.checkNotNull(value, "value"));

      return this;
    }

    public TemplateFilters build()
    {
      // Each call builds a new map with every entry added so far, so a builder can be extended and
      // built again.
      return new TemplateFilters(tagFiltersMap.build());
    }
  }

  private TemplateFilters(final ImmutableMap<String, String> tagsFilters)
  {
    this.tagsFilters = tagsFilters;
  }

  /**
   * Returns the map of filters based on the template tags. Therefore, each map entry is a query
   * filter whose key is a tag name.
   */
  public Map<String, String> getTagFilters()
  {
    // Immutable; callers cannot add or remove filters.
    return tagsFilters;
  }

  @Override
  public String toString()
  {
    return "[filters=" + tagsFilters + "]";
  }
}
